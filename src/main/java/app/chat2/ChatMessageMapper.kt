/*
 * Converts app.chat messages into ChatItem entries for display. toChatItem chooses the ChatItem
 * case by message kind and formats the message date as a time string. Payloads and outgoing states
 * go through the private extension functions below. None of the when expressions has an else
 * branch, so a new message kind, payload or status must be added to them before the code compiles.
 */
package app.chat2

import app.chat.ChatMessage
import app.chat.MessageData
import app.chat.OutgoingStatus
import app.core3.ResourceProvider
import app.datetime2.DateTimeUtils
import app.order.history.OrderDateFormatter
import com.zennomex.R
import java.util.TimeZone

class ChatMessageMapper(
    private val resourceUtils: ResourceProvider,
    private val orderDateFormatter: OrderDateFormatter
) {

    private val lazyCommentText by lazy {
        resourceUtils.getString(R.string.chat_message_accessory_order_comment)
    }

    /**
     * Each app.chat payload maps to the matching ChatItem payload. ImageData2 keeps its bitmap,
     * and a file counts as downloaded when its file field is non-null.
     */
    private fun app.chat.MessageData.toMessageData(): ChatItem.MessageData {
        return when (this) {
            is MessageData.ImageData2 -> ChatItem.MessageData.BitmapImage(image)
            is MessageData.FileData -> ChatItem.MessageData.File(
                name = fileName,
                fileId = fileId,
                fileExtension = fileExtension,
                sizeBytes = sizeBytes,
                isDownloaded = file != null,
                isDownloading = downloading
            )
            is MessageData.LocationData -> {
                // Location has no payload type of its own here, so it is shown as plain text built
                // from toString.
                ChatItem.MessageData.Text(location.toString())
            }
            is MessageData.TextData -> ChatItem.MessageData.Text(text)
        }
    }

    /**
     * Only SENDING changes name, becoming LOADING. SENT and NOT_SENT map to the states of the same
     * name.
     */
    private fun app.chat.OutgoingStatus.toEntityStatus() = when (this) {
        OutgoingStatus.SENDING -> ChatItem.MessageStatus.LOADING
        OutgoingStatus.SENT -> ChatItem.MessageStatus.SENT
        OutgoingStatus.NOT_SENT -> ChatItem.MessageStatus.NOT_SENT
    }

    /**
     * The time uses the device's default time zone and the locale from ResourceProvider. The same
     * instant can therefore read differently on devices set to different zones.
     */
    private fun formatDate(chatMessage: ChatMessage): String {
        return DateTimeUtils.formatTime(chatMessage.date, TimeZone.getDefault(), resourceUtils.getLocale())
    }

    fun toChatItem(chatMessage: ChatMessage): ChatItem {
        return when (chatMessage) {
            is app.chat.ChatMessage.IncomingMessage -> {
                // Sender name and photo are left null for every incoming message built here.
                ChatItem.Incoming(
                    id = chatMessage.id,
                    messageInfo = formatDate(chatMessage),
                    data = chatMessage.data.toMessageData(),
                    senderName = null,
                    senderPhotoUrl = null
                )
            }
            is app.chat.ChatMessage.OutgoingMessage -> {
                ChatItem.Outgoing(
                    id = chatMessage.id,
                    messageInfo = formatDate(chatMessage),
                    data = chatMessage.data.toMessageData(),
                    status = chatMessage.state.toEntityStatus()
                )
            }
            is app.chat.ChatMessage.ReadOnlyMessage -> {
                // Read-only messages become System items, and only their text is kept, wrapped as
                // a Text payload.
                ChatItem.System(
                    id = chatMessage.id,
                    date = formatDate(chatMessage),
                    data = ChatItem.MessageData.Text(chatMessage.data.text)
                )
            }
            is app.chat.ChatMessage.PlaceholderMessage -> {
                // A placeholder is shown as an incoming bubble with fixed text rather than any
                // content taken from the message.
                val messageData = ChatItem.MessageData.Text("Hello")
                ChatItem.Incoming(
                    id = chatMessage.id,
                    messageInfo = formatDate(chatMessage),
                    data = messageData,
                    senderName = null,
                    senderPhotoUrl = null
                )
            }
        }
    }
}
