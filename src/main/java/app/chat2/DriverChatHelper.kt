package app.chat2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.attachment.AttachmentType
import app.chat.files.ActiveOrderState
import app.chat.files.ChatMessagesController
import app.crypto.CryptoFacade
import app.messages.MessageMapper
import app.order.repository2.OrderRepository
import chat.ChatError
import chat.ChatMessage
import chat.ChatStatus
import chat.MessageContent
import chat.MessageState
import chat.driver2.DriverChatRepository
import chat.sync.ChatMessagesResult
import citytime.TimeZoneResolver
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import order.push.ConnectionState
import order.push.NewDriverMessage
import order.push.OrderEvent
import tgf.core.common.map.LatLng
import text.TextCleaner

class DriverChatHelper(
    private val ui: ChatView,
    private val repository: DriverChatRepository,
    private val chatStateController: ActiveOrderState,
    private val chatMessagesController: ChatMessagesController,
    private val signalsInteractor: OrderRepository,
    private val logger: Logger,
    timezoneProvider: TimeZoneResolver
) : ChatMessageStore {
    /**
     * SupervisorJob keeps one failed child from cancelling the timer, signal and load jobs that
     * share this scope, and ChatExceptionHandler silently discards any uncaught failure.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default + ChatExceptionHandler())
    /**
     * UI calls go through this main-thread scope, while network and list work runs on
     * Dispatchers.Default.
     */
    private val backgroundScope = MainScope()
    private var orderId: Long = 0

    private val tag = "DrChat"
    private var needsSorting = false
    private var cityId = -1
    private var lastUpdateTime: Long = -1
    private var lastSignalTime: Long = -1
    private var started = false
    private var loadingHistory = false
    private val messages: MutableList<ChatMessage> =
        mutableListOf()
    /**
     * Server ids already in messages, filled from history, signals and send responses, so each
     * arrival path skips a message another path already added.
     */
    private val sentIds = HashSet<Long>()
    private var lastMessageId = 0L
    private val messageMapper = MessageMapper(timezoneProvider)

    private var updateTimerJob: Job? = null
    private var signalsJob: Job? = null
    private var loadJob: Job? = null

    /**
     * Call this before start(): loads, sends and markActive all read orderId, which stays 0 until
     * set.
     */
    fun setOrder(cityId: Int, orderId: Long) {
        this.cityId = cityId
        this.orderId = orderId
    }

    fun onResume() {
        loadMessages()
    }

    fun onRefresh() {
        loadMessages()
    }

    fun sendLocation(location: LatLng): Boolean {
        // Sent as "latitude,longitude", e.g. 55.75 and 37.61 give "55.75,37.61".
        val content = location.latitude.toString() + "," + location.longitude

        val date = System.currentTimeMillis()

        val chatMessage = ChatMessage.OutgoingMessage.create(
            date,
            MessageContent.LocationContent(location)
        )
        synchronized(messages) { messages.add(chatMessage) }
        publishMessages(shouldScrollToEnd = true, isMessageSentOrFailed = false)
        sendMessageImp(date, content, 2)
        return true
    }

    fun sendText(text: String): Boolean {
        val content = TextCleaner.normalize(text)
        val date = System.currentTimeMillis()
        val chatMessage =
            ChatMessage.OutgoingMessage.create(
                date, MessageContent.TextContent(content)
            )

        synchronized(messages) { messages.add(chatMessage) }
        publishMessages(shouldScrollToEnd = true, isMessageSentOrFailed = false)
        sendMessageImp(date, content, 0)
        return true
    }

    fun start() {
        started = true
        loadMessages()
        startUpdateTimer()
        subscribeToSignals()

        scope.launch {
            chatStateController.markActive(orderId)
        }
    }

    override val listeners: Set<AttachmentType> = setOf(AttachmentType.IMAGE, AttachmentType.LOCATION)

    fun stop() {
        started = false
        stopUpdateTimer()
        unsubscribeSignals()

        scope.launch {
            chatStateController.markInactive(orderId)
        }
    }

    override fun updateFileId(messageId: Long, fileId: String) {
    }

    override fun saveMessage(message: ChatMessage) {
        // Resending applies only to outgoing messages: the old copy and its id are removed and the
        // content is sent again as a new message with a fresh time.
        val isMyMessage = message is ChatMessage.OutgoingMessage
        if (!isMyMessage) return

        when (val content = message.data) {
            is MessageContent.TextContent -> {
                synchronized(messages) {
                    messages.removeAll {
                        it.id == message.id
                    }
                    sentIds.remove(message.id)
                }
                publishMessages(shouldScrollToEnd = true, isMessageSentOrFailed = false)
                sendText(content.text)
            }
            is MessageContent.LocationContent -> {
                synchronized(messages) {
                    messages.removeAll {
                        it.id == message.id
                    }
                    sentIds.remove(message.id)
                }
                publishMessages(shouldScrollToEnd = true, isMessageSentOrFailed = false)
                sendLocation(content.location)
            }

            is MessageContent.ImageContent -> {
                // An image without a file cannot be resent and is left in place.
                val file = content.file ?: return

                synchronized(messages) {
                    messages.removeAll {
                        it.id == message.id
                    }
                    sentIds.remove(message.id)
                }
                publishMessages(shouldScrollToEnd = true, isMessageSentOrFailed = false)
                saveImagePreview(file, content.image)
            }
            is MessageContent.FileContent -> {}
        }
    }

    override fun clearAll() {
    }

    override fun saveImagePreview(file: File, preview: Bitmap?): Boolean {
        val bytes = file.readBytes()
        // The file is decoded only when no preview is given; the full file bytes are sent
        // Base64-encoded either way.
        val bitmap = preview ?: BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val date = System.currentTimeMillis()
        val chatMessage =
            ChatMessage.OutgoingMessage.create(
                date,
                MessageContent.ImageContent(bitmap, file)
            )

        synchronized(messages) { messages.add(chatMessage) }
        publishMessages(shouldScrollToEnd = true, isMessageSentOrFailed = false)
        sendMessageImp(date, CryptoFacade.Base64Codec.encodeBytes(bytes), 1)
        return true
    }

    override fun saveFromUri(context: Context, uri: Uri): Boolean {
        return false
    }

    private fun loadMessages() {
        if (loadJob?.isActive == true) return
        // loadingHistory stays false until the first successful load, so idle and error states are
        // shown only before that.
        if (!loadingHistory) {
            backgroundScope.launch { ui.showState(ChatStatus.IdleStatus) }
        }
        // Set before the request so the poll timer measures from the last attempt, not the last
        // success.
        lastUpdateTime = System.currentTimeMillis()
        logger.log(tag, "check_new_messages " + lastMessageId)

        loadJob = scope.launch {
            val result: ChatMessagesResult = repository.loadHistory(orderId, lastMessageId)

            if (!result.isOk) {
                if (!loadingHistory) {
                    backgroundScope.launch { ui.showState(ChatStatus.ErrorStatus(ChatError.NO_CONNECTION)) }
                }
                return@launch
            }

            chatMessagesController.markRead(orderId)

            if (!loadingHistory) {
                loadingHistory = true
                backgroundScope.launch { ui.showState(ChatStatus.OperatorStatus("")) }
            }

            if (result.messages.isNotEmpty()) {
                val deletedIds = mutableListOf<Long>()
                synchronized(messages) {
                    for (msg in result.messages) {
                        // Only ids not yet in sentIds are added; those same ids are then passed to
                        // deleteMessages.
                        if (!sentIds.contains(msg.id)) {
                            messages.add(msg)
                            sentIds.add(msg.id)
                            deletedIds.add(msg.id)
                            if (msg.id > lastMessageId) {
                                lastMessageId = msg.id
                            }
                        }
                    }
                }
                deleteMessages(deletedIds)
            }

            // needsSorting is set by a send made before the first history load; the new history is
            // then merged by date.
            if (needsSorting) {
                needsSorting = false
                synchronized(messages) {
                    if (messages.size > 1) {
                        messages.sortWith(MessageTimeComparator())
                    }
                }
            }

            publishMessages(shouldScrollToEnd = true, isMessageSentOrFailed = false)
        }
    }

    private suspend fun deleteMessage(messageId: Long) {
        chatMessagesController.deleteMessage(orderId, messageId)
    }

    private suspend fun deleteMessages(messageIds: List<Long>) {
        chatMessagesController.deleteMessages(orderId, messageIds)
    }

    private fun publishMessages(shouldScrollToEnd: Boolean, isMessageSentOrFailed: Boolean) {
        backgroundScope.launch {
            // toList() hands the UI a snapshot, so later changes to messages do not alter what it
            // renders.
            ui.showMessages(synchronized(messages) { messages.toList() }, shouldScrollToEnd, isMessageSentOrFailed)
        }
    }

    private fun onReceiveSignal(signal: OrderEvent) {
        when (signal) {
            is NewDriverMessage -> {
                if (signal.orderId != orderId) {
                    return
                }

                lastSignalTime = System.currentTimeMillis()

                // A signal with no payload only triggers a load from lastMessageId.
                if (signal.data.isEmpty()) {
                    loadMessages()
                    return
                }

                val mapped = messageMapper.mapMessage(signal)
                if (mapped != null) {
                    // The id may already have arrived through history or a send response.
                    synchronized(messages) {
                        if (sentIds.contains(signal.mid)) {
                            return
                        }
                        if (signal.mid > lastMessageId) {
                            lastMessageId = signal.mid
                        }
                        messages.add(mapped)
                        sentIds.add(mapped.id)
                    }
                    publishMessages(
                        shouldScrollToEnd = true,
                        isMessageSentOrFailed = false
                    )

                    scope.launch {
                        deleteMessage(signal.mid)
                    }
                } else {
                    // A signal the mapper cannot turn into a message falls back to a full load.
                    loadMessages()
                }
            }
            else -> {}
        }
    }

    private fun startUpdateTimer() {
        if (!started) {
            stopUpdateTimer()
            return
        }
        if (updateTimerJob?.isActive == true) return
        updateTimerJob = scope.launch {
            delay(5000)
            while (isActive) {
                val elapsed = System.currentTimeMillis() - lastUpdateTime
                // Poll less often while the signal connection is authorized
                val authorized = signalsInteractor.getOrderCache() === ConnectionState.AUTHORIZED
                // && binds tighter than ||. Checked every 5 s, so with a last load 50 s ago an
                // authorized connection waits, while an unauthorized one loads; an authorized one
                // loads once more than 60 s have passed.
                if (authorized && elapsed > 60000 || !authorized && elapsed > 15000) {
                    loadMessages()
                }
                delay(5000)
            }
        }
    }

    private fun stopUpdateTimer() {
        updateTimerJob?.cancel()
    }

    private fun subscribeToSignals() {
        if (signalsJob?.isActive == true) return
        signalsJob = signalsInteractor.getOrderStatus()
            .onEach { onReceiveSignal(it) }
            .launchIn(scope)
    }

    private fun unsubscribeSignals() {
        signalsJob?.cancel()
    }

    // type: 0 text, 1 image, 2 location
    private fun sendMessageImp(localId: Long, content: String, type: Int): Boolean {
        logger.log(tag, "send_msg $localId $type")
        if (!loadingHistory) {
            needsSorting = true
        }
        scope.launch {
            // The timer is paused during the request and restarted afterwards whatever the
            // outcome; startUpdateTimer does nothing if stop() ran meanwhile.
            stopUpdateTimer()
            val response = repository.sendMessage(orderId, content, type, lastMessageId)
            if (response.isOk) {
                // Recorded before any reload so the history copy of this message is not added a
                // second time.
                synchronized(messages) { sentIds.add(response.lastMessageId) }
                updateMessageById(localId, response.lastMessageId, MessageState.SENT)
                logger.log(
                    tag,
                    "send_msg SENT " + localId + ", " + response.prevLastMessageId + " => " + response.lastMessageId
                )
                // A mismatch means other messages reached the server after our last known id, so
                // they are fetched; otherwise the new id simply becomes the latest.
                if (response.prevLastMessageId != lastMessageId) {
                    loadMessages()
                } else {
                    lastMessageId = response.lastMessageId
                }
            } else {
                logger.log(tag, "send_msg NOT_SENT $localId")
                // -1 marks no server id; updateMessageById passes null in its place.
                updateMessageById(localId, -1L, MessageState.NOT_SENT)
            }
            startUpdateTimer()
        }
        return true
    }

    /**
     * localId is the time the outgoing message was created with; if no message has that id,
     * nothing changes.
     */
    private fun updateMessageById(localId: Long, serverId: Long, state: MessageState) {
        synchronized(messages) {
            var index = -1
            for (i in 0 until messages.size) {
                if (messages[i].id == localId) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                val message = messages.getOrNull(index)
                if (message is ChatMessage.OutgoingMessage) {
                    messages[index] = message.update(if (serverId != -1L) serverId else null, state)
                    publishMessages(shouldScrollToEnd = false, isMessageSentOrFailed = false)
                }
            }
        }
    }

    private class ChatExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // ignore
        }
    }

    private class MessageTimeComparator : Comparator<ChatMessage> {
        override fun compare(message1: ChatMessage, message2: ChatMessage): Int {
            // Ascending by time; sortWith is stable, so messages with equal times keep their
            // order.
            return compareValues(message1.date.timeInMillis, message2.date.timeInMillis)
        }
    }
}
