package app.chat.list

import app.core.resources.ResourceProvider
import app.service.di.DateRangeFormatter
import chat.ChatMessage
import chat.MessageContent
import chat.MessageState
import java.util.TimeZone

/** A chat's message as the chat list shows it (ChatMessagesAdapter's rows); null for a message with nothing to show. */
class MessageMapper(
    private val resourceUtils: ResourceProvider,
    private val dateRangeFormatter: DateRangeFormatter
) {

    fun map(message: ChatMessage): ChatMessageViewModel? = when (message) {
        is ChatMessage.IncomingMessage ->
            ChatMessageViewModel.IncomingMessage(message.id, time(message), null, null, content(message.data))
        is ChatMessage.OutgoingMessage ->
            ChatMessageViewModel.OutgoingMessage(message.id, time(message), status(message.state), content(message.data))
        is ChatMessage.SystemMessage ->
            ChatMessageViewModel.StatusMessage(message.id, time(message), ChatMessageViewModel.Data.TextContent(message.data.text))
        else -> null
    }

    private fun time(message: ChatMessage): String =
        dateRangeFormatter.formatDateRange(message.date, null, TimeZone.getDefault())

    private fun status(state: MessageState) = when (state) {
        MessageState.SENT -> ChatMessageViewModel.DeliveryStatus.SENT
        MessageState.SENDING -> ChatMessageViewModel.DeliveryStatus.LOADING
        MessageState.NOT_SENT -> ChatMessageViewModel.DeliveryStatus.NOT_SENT
    }

    private fun content(data: MessageContent): ChatMessageViewModel.Data = when (data) {
        is MessageContent.TextContent -> ChatMessageViewModel.Data.TextContent(data.text)
        is MessageContent.LocationContent ->
            ChatMessageViewModel.Data.TextContent("${data.location.latitude},${data.location.longitude}")
        is MessageContent.ImageContent -> ChatMessageViewModel.Data.VideoContent(data.image)
        is MessageContent.FileContent ->
            ChatMessageViewModel.Data.LocationContent(data.fileName, data.fileExtension, data.sizeBytes, data.isDownloading)
    }
}
