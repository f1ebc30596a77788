package app.chat.list

import android.graphics.Bitmap

/**
 * A row of a chat list (ChatMessagesAdapter): a date divider, an incoming or outgoing message, a
 * status line or the chat bot's answers. Rows with the same [id] are one item; equal rows are not
 * rebound (MessageDiffCallback).
 */
sealed class ChatMessageViewModel {

    abstract val id: Long

    data class DateDivider(
        override val id: Long,
        val date: String
    ) : ChatMessageViewModel()

    data class IncomingMessage(
        override val id: Long,
        val time: String?,
        val authorName: String?,
        val avatarUrl: String?,
        val content: Data
    ) : ChatMessageViewModel()

    data class OutgoingMessage(
        override val id: Long,
        val time: String,
        val status: DeliveryStatus,
        val content: Data
    ) : ChatMessageViewModel()

    data class StatusMessage(
        override val id: Long,
        val time: String?,
        val content: Data.TextContent
    ) : ChatMessageViewModel()

    /**
     * The answers the chat bot offers after message [messageId]; [answerId] is the answer that
     * node was asked with. [isShown] turns true once the row has been bound.
     */
    data class ChatBotAnswers(
        override val id: Long,
        val messageId: Int,
        val answerId: Long,
        val answers: Answers
    ) : ChatMessageViewModel() {

        var isShown: Boolean = false
            private set

        fun markShown() {
            isShown = true
        }
    }

    data class Answers(val answers: List<Answer>)

    /**
     * One answer of the chat bot, at [position] in its node; [select] marks it as the chosen one.
     */
    data class Answer(val position: Int) {

        var isSelected: Boolean = false
            private set

        fun select() {
            isSelected = true
        }
    }

    enum class DeliveryStatus { SENT, NOT_SENT, LOADING }

    /** What a message shows. */
    sealed class Data {

        data class TextContent(val text: String?) : Data()

        data class ImageContent(val imageUrl: String) : Data()

        data class VideoContent(val bitmap: Bitmap?) : Data()

        data class StickerContent(val imageUrl: String) : Data()

        /** A link to a receipt. */
        data class ReceiptContent(val title: String, val subtitle: String?) : Data()

        /** An order: its date, cost and route. */
        data class DocumentContent(
            val date: String?,
            val cost: String?,
            val addresses: List<String>
        ) : Data()

        /** A file: its name, type (extension) and size in bytes. */
        data class LocationContent(
            val title: String,
            val type: String,
            val size: Long,
            val isDownloading: Boolean
        ) : Data() {
            val isPdf: Boolean get() = type.equals("pdf", ignoreCase = true)
        }

        data class PhoneCallContent(
            val title: String?,
            val subtitle: String?,
            val highlighted: Boolean
        ) : Data()

        data class FaqContent(val title: String, val subtitle: String?) : Data()
    }
}
