/*
 * Models the entries a chat screen shows as one sealed hierarchy keyed by a Long id. Incoming,
 * Outgoing and System items wrap a MessageData payload that says what the bubble holds: text,
 * link, phone call, FAQ, order, image by URL or bitmap, or file. Outgoing items also carry a
 * MessageStatus for delivery. ChatMessageMapper builds Incoming, Outgoing and System items from
 * app.chat messages, so a new payload or status needs handling there too.
 */
package app.chat2

import android.graphics.Bitmap

/**
 * id is open so each data subclass can redeclare it with override val and still pass the same
 * value up to this constructor.
 */
sealed class ChatItem(
    open val id: Long
) {

    data class Incoming(
        override val id: Long,
        val messageInfo: String,
        val data: MessageData,
        val senderName: String?,
        val senderPhotoUrl: String?
    ) : ChatItem(id)

    data class Outgoing(
        override val id: Long,
        val messageInfo: String,
        val data: MessageData,
        val status: MessageStatus
    ) : ChatItem(id)

    data class System(
        override val id: Long,
        val date: String,
        val data: MessageData.Text
    ) : ChatItem(id)

    /**
     * Unlike its neighbours this class does not extend ChatItem, and childNode defaults to null
     * when not given.
     */
    data class ChatBotAnswer(
        val id: Int,
        val title: String,
        val childNode: ChatNode? = null
    )

    class ChatBotMessage protected constructor() : ChatItem(0L) {
        override val id: Long
            get() = throw NullPointerException()
        val node: ChatNode
            get() = throw NullPointerException()
        val count: Int
            get() = throw NullPointerException()
    }

    class ChatBotTextMessage protected constructor() : ChatItem(0L) {
        val text: String
            get() = throw NullPointerException()
    }

    /**
     * The private constructor means only the subclasses nested here can extend MessageData, which
     * keeps when branches over it exhaustive.
     */
    sealed class MessageData private constructor() {

        data class Link(
            val title: String,
            val subtitle: String?
        ) : MessageData()

        data class Text(
            val text: String
        ) : MessageData()

        data class PhoneCall(
            val title: String,
            val subtitle: String?,
            val isEnabled: Boolean
        ) : MessageData()

        data class Faq(
            val title: String,
            val subtitle: String?
        ) : MessageData()

        data class Order(
            val dateText: String,
            val costText: String?,
            val addressNamesList: List<String>
        ) : MessageData()

        data class Image(
            val imageUrl: String
        ) : MessageData()

        /**
         * The two flags are set on their own. The mapper sets isDownloaded to true only when a
         * local file object is present.
         */
        data class File(
            val name: String,
            val fileId: String,
            val fileExtension: String,
            val sizeBytes: Long,
            val isDownloaded: Boolean,
            val isDownloading: Boolean
        ) : MessageData()

        data class BitmapImage(
            val image: Bitmap
        ) : MessageData()

        class PlaceholderData protected constructor() : MessageData() {
            val text: String
                get() = throw NullPointerException()
        }
    }

    /**
     * LOADING is what the mapper gives an outgoing message still in the SENDING state.
     */
    enum class MessageStatus {

        SENT,
        NOT_SENT,
        LOADING
    }

    class ChatNode
}
