/*
 * Keeps the in-memory chat for one order: it loads history in increments, merges live signal
 * messages, sends text, location and image messages, and pushes snapshots of the list to the view.
 * start() runs the first load, starts the periodic check, subscribes to signals and activates the
 * order; stop() undoes the timer, the subscription and the activation. The messages list, the
 * messageIds set and the latestMessageId cursor are shared by loads, signals and sends, which all
 * run on the IO scope, while every view call is posted to the main scope. setOrderContext must run
 * before start(), because orderId stays 0 until then.
 */
package app.chat4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.profile.factory.DriverChatRepository
import app.factory.bundle.OrderFeedbackStore
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.chat.ChatError
import app.chat.ChatMessage
import app.chat.ChatState
import app.chat.MessageData
import app.chat.OutgoingStatus
import app.chat.attachment.Attachment
import app.chat.history.ChatHistoryParser
import app.chat.files.ChatMessagesController
import app.chat.storage.OrderChatState
import app.json.JsonEscaper
import app.log.TaggedLogger
import app.orders.ConnectionState
import app.orders.NewDriverMessage
import app.orders.TGFSignal
import app.utils.FileUtils
import java.io.File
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
import tgf.core.common.map.LatLng

/**
 * Serves a single order at a time; cityId is stored but not read by any code here.
 */
class DriverChatHelper(
    private val ui: ChatView,
    private val repository: DriverChatRepository,
    private val chatStateController: OrderChatState,
    private val chatMessagesController: ChatMessagesController,
    private val signalsInteractor: OrderFeedbackStore,
    private val logger: TaggedLogger,
    timezoneProvider: CityTimeZoneProvider,
) : ChatController {

    // Failures of the background work are ignored
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
    /**
     * Network calls, the signal collection and the timer loop run here; with SupervisorJob, one
     * failed child does not cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
    /**
     * Every ChatView call goes through this main-thread scope.
     */
    private val backgroundScope = MainScope()

    private val messageMapper = ChatHistoryParser(timezoneProvider)

    private val logTag = "DrChat"

    /**
     * The list shown to the view, holding both server messages and local outgoing ones whose
     * temporary ids are send times in millis.
     */
    private val messages = ArrayList<ChatMessage>()
    /**
     * Ids already merged, used to skip duplicates. It can also hold server ids of messages sent
     * from here, so history loads and signals drop copies of them.
     */
    private val messageIds = HashSet<Long>()

    private var signalJob: Job? = null
    private var updateTimerJob: Job? = null

    private var orderId = 0L
    private var cityId = -1
    private var started = false
    /**
     * Becomes true after the first successful history load; until then, state changes and load
     * errors are shown to the view.
     */
    private var isLoading = false
    /**
     * Set when a message is sent before the first successful load, so the next load sorts the list
     * by date.
     */
    private var pendingRefresh = false
    private var loadMessagesJob: Job? = null
    /**
     * Highest known server message id, sent to the repository as the cursor for both history loads
     * and sends.
     */
    private var latestMessageId = 0L
    /**
     * Time of the last history request; the update timer measures its delay from this value.
     */
    private var lastCheckMillis = -1L
    private var lastSignalMillis = -1L

    fun setOrderContext(cityId: Int, orderId: Long) {
        this.cityId = cityId
        this.orderId = orderId
    }

    fun refreshMessages() {
        loadMessages()
    }

    /**
     * Retry path: the old outgoing entry is removed by its id and the content is sent again as a
     * new message with a fresh local id. FileData is ignored.
     */
    override fun sendMessage(message: ChatMessage) {

        if (message is ChatMessage.OutgoingMessage) {
            when (val data = message.data) {
                is MessageData.TextData -> {
                    messages.removeAll { it.id == message.id }
                    messageIds.remove(message.id)
                    publishMessages(replaceAll = true, scrollDown = false)
                    sendText(data.text)
                }

                is MessageData.ImageData2 -> {
                    // An image without a file returns before anything changes.
                    val file = data.file ?: return
                    messages.removeAll { it.id == message.id }
                    messageIds.remove(message.id)
                    publishMessages(replaceAll = true, scrollDown = false)
                    saveFile1(file, data.bitmap)
                }

                is MessageData.LocationData -> {
                    messages.removeAll { it.id == message.id }
                    messageIds.remove(message.id)
                    publishMessages(replaceAll = true, scrollDown = false)
                    sendLocation(data.location)
                }

                is MessageData.FileData -> {

                }
            }
        }
    }

    fun sendLocation(location: LatLng): Boolean {
        // Coordinates go out as plain text, for example 52.5 and 13.4 become "52.5,13.4".
        val message = "${location.latitude},${location.longitude}"
        val messageId = System.currentTimeMillis()

        val chatMessage =
            ChatMessage.OutgoingMessage.factory.create(
                messageId,
                MessageData.LocationData(location)
            )

        messages.add(chatMessage)
        publishMessages(replaceAll = true, scrollDown = false)

        // Type codes used by this class: 0 for text, 1 for image, 2 for location.
        sendMessageImp(messageId, message, 2)
        return true
    }

    fun sendText(text: String): Boolean {
        val messageId = System.currentTimeMillis()

        val chatMessage =
            ChatMessage.OutgoingMessage.factory.create(
                messageId,
                MessageData.TextData(text)
            )

        messages.add(chatMessage)
        publishMessages(replaceAll = true, scrollDown = false)

        sendMessageImp(messageId, text, 0)
        return true
    }

    override fun deleteFile(messageId: Long, fileId: String) {
    }

    override fun getAttachments(): Set<Attachment> {
        return supportedTypes
    }

    private val supportedTypes =
        setOf(
            Attachment.IMAGE,
            Attachment.LOCATION,
        )

    override fun clear5() {
    }

    fun start() {
        started = true

        // The load, the timer and the subscription all read orderId, so the order context must
        // already be set.
        loadMessages()
        startUpdateTimer()
        startSignalSubscription()

        scope.launch {
            chatStateController.activateOrder(orderId)
        }
    }

    fun stop() {
        started = false

        cancelUpdateTimer()
        cancelSignalSubscription()

        scope.launch {
            chatStateController.deactivateOrder(orderId)
        }
    }

    private fun loadMessages() {
        // Triggers that arrive while a load is still running collapse into that load.
        if (loadMessagesJob?.isActive == true) {
            return
        }

        if (!isLoading) {
            backgroundScope.launch {
                ui.showState(ChatState.IdleState)
            }
        }

        lastCheckMillis = System.currentTimeMillis()
        logger.verbose(logTag, "check_new_messages $latestMessageId")

        loadMessagesJob =
            scope.launch {
                // Only messages after latestMessageId are requested.
                val result = repository.loadHistory(orderId, latestMessageId)

                if (!result.isSuccess) {
                    // After the first success, failures are silent and the timer retries later.
                    if (!isLoading) {
                        backgroundScope.launch {
                            ui.showState(
                                ChatState.ErrorState(ChatError.NO_CONNECTION)
                            )
                        }
                    }
                    return@launch
                }

                chatMessagesController.markRead(orderId)

                if (!isLoading) {
                    // This runs only once: the first success switches the view to OperatorState
                    // with an empty string.
                    isLoading = true
                    backgroundScope.launch {
                        ui.showState(
                            ChatState.OperatorState("")
                        )
                    }
                }

                if (!result.messages.isEmpty()) {
                    val newMessageIds = ArrayList<Long>()
                    // Merges only ids that are not yet known and raises the cursor to the highest
                    // one. For example, with cursor 10 and a batch of 11, 9 and 12 where 9 is
                    // known, 11 and 12 are added and the cursor becomes 12.
                    synchronized(messages) {
                        for (message in result.messages) {
                            if (!messageIds.contains(message.id)) {
                                messages.add(message)
                                messageIds.add(message.id)
                                newMessageIds.add(message.id)

                                if (message.id > latestMessageId) {
                                    latestMessageId = message.id
                                }
                            }
                        }
                    }

                    // The newly merged ids are passed to deleteMessages for this order.
                    removeMessages(newMessageIds)
                }

                if (pendingRefresh) {
                    pendingRefresh = false
                    // Local messages added before the first load can sit ahead of older history,
                    // so the list is ordered by message date.
                    if (messages.size > 1) synchronized(messages) {

                        messages.sortWith { m1, m2 ->
                            compareValues(
                                m1.date.timeInMillis,
                                m2.date.timeInMillis
                            )
                        }
                    }
                }
                publishMessages(replaceAll = true, scrollDown = false)
            }
    }

    private fun publishMessages(replaceAll: Boolean, scrollDown: Boolean) {
        backgroundScope.launch {
            // The list is copied under the lock, so the view gets a snapshot that later merges do
            // not change.
            ui.showMessages(synchronized(messages) { messages.toList() }, replaceAll, scrollDown)
        }
    }

    private fun onReceiveSignal(signal: TGFSignal) {
        if (signal !is NewDriverMessage) {
            return
        }

        // Signals for other orders are ignored; lastSignalMillis is only recorded.
        if (signal.orderId == orderId) {
            lastSignalMillis = System.currentTimeMillis()

            // A signal without data only triggers a normal incremental load.
            if (signal.data.isEmpty()) {
                loadMessages()
                return
            }

            val message = messageMapper.parseMessageItem(signal)
            if (message != null) {
                synchronized(messages) {
                    // Deduplication uses the signal's mid, and the cursor is raised to it before
                    // the parsed message is added.
                    if (!messageIds.contains(signal.mid)) {
                        if (signal.mid > latestMessageId) {
                            latestMessageId = signal.mid
                        }

                        messages.add(message)
                        messageIds.add(message.id)
                        publishMessages(replaceAll = true, scrollDown = false)

                        scope.launch {
                            removeMessage(signal.mid)
                        }
                    }
                }
            } else {
                // A signal that cannot be parsed also falls back to an incremental load.
                loadMessages()
            }
        }
    }

    // Reloads the history when no check happened for too long
    private fun startUpdateTimer() {
        if (!started) {
            cancelUpdateTimer()
            return
        } else if (updateTimerJob == null || !updateTimerJob!!.isActive) {
            // After a first wait of 5 s, the loop checks every 5 s how long ago the last history
            // request was made.
            updateTimerJob = scope.launch {
                delay(5_000)

                while (isActive) {
                    val timeElapsed = System.currentTimeMillis() - lastCheckMillis
                    val isAuthorized = signalsInteractor.hasFeedbackSink == ConnectionState.AUTHORIZED

                    // && binds tighter than ||, so the limit is 60 s when the feedback sink is
                    // AUTHORIZED and 15 s otherwise. For example, if the sink is not authorized
                    // and the last check was 16 s ago, a load starts.
                    if (isAuthorized && timeElapsed > 60_000 || !isAuthorized && timeElapsed > 15_000) {

                        loadMessages()
                    }

                    delay(5_000)
                }
            }
        }
    }

    private fun cancelUpdateTimer() {
        updateTimerJob?.cancel()
    }

    private fun startSignalSubscription() {
        // A second call while the collection is active does nothing, so each signal is handled
        // once.
        if (signalJob == null || !signalJob!!.isActive) {
            signalJob = signalsInteractor.tipsFlow
                .onEach(::onReceiveSignal)
                .launchIn(scope)
        }
    }

    private fun cancelSignalSubscription() {
        signalJob?.cancel()
    }

    private fun sendMessageImp(messageId: Long, message: String, type: Int): Boolean {
        logger.verbose(logTag, "send_msg $messageId $type")

        if (!isLoading) {
            pendingRefresh = true
        }

        // The timer is paused during the send and restarted afterwards; startUpdateTimer only
        // cancels it again if stop() ran in the meantime.
        scope.launch {
            cancelUpdateTimer()
            val result = repository.sendMessage(orderId, message, type, latestMessageId)

            if (result.isSuccess) {
                // The server id is recorded so that the same message coming back through history
                // or a signal is not added a second time.
                messageIds.add(result.lastMessageId)
                updateMessageState(messageId, result.lastMessageId, OutgoingStatus.SENT)
                logger.verbose(
                    logTag,
                    "send_msg SENT $messageId, ${result.prevLastMessageId} => ${result.lastMessageId}"
                )

                // If the server's previous last id differs from the local cursor, other messages
                // arrived in between and are loaded. For example, with cursor 40, prev 40 and new
                // id 41, the cursor becomes 41; with prev 42, a load runs.
                if (result.prevLastMessageId != latestMessageId) {
                    loadMessages()
                } else {
                    latestMessageId = result.lastMessageId
                }
            } else {
                logger.verbose(logTag, "send_msg NOT_SENT $messageId")
                // -1 stands for "no server id" and becomes a null id on the message.
                updateMessageState(messageId, -1, OutgoingStatus.NOT_SENT)
            }
            startUpdateTimer()
        }

        return true
    }

    private fun updateMessageState(oldMessageId: Long, newMessageId: Long, status: OutgoingStatus) {
        // The entry is found by the temporary id given at creation, and only outgoing messages are
        // replaced.
        val rmi = messages.indexOfFirst { it.id == oldMessageId }

        if (rmi != -1) {
            val message = messages[rmi]
            if (message is ChatMessage.OutgoingMessage) {
                messages[rmi] = message.withIdAndState(
                    if (newMessageId == -1L) null else newMessageId,
                    status
                )
                // replaceAll is false here, unlike the other publish calls.
                publishMessages(replaceAll = false, scrollDown = false)
            }
        }
    }

    private suspend fun removeMessages(messageIds: List<Long>) {
        chatMessagesController.deleteMessages(orderId, messageIds)
    }

    private suspend fun removeMessage(messageId: Long) {
        chatMessagesController.deleteMessage(orderId, messageId)
    }

    override fun saveAttachment(context: Context, uri: Uri): Boolean {
        return false
    }

    /**
     * The bytes are read once and used both for the preview, when none is given, and for the
     * escaped payload sent as type 1.
     */
    override fun saveFile1(file: File, preview: Bitmap?): Boolean {

        val data = FileUtils.readBytes(file)
        val bitmap = preview ?: BitmapFactory.decodeByteArray(data, 0, data.size)

        val messageId = System.currentTimeMillis()
        val message =
            ChatMessage.OutgoingMessage.factory.create(
                messageId,
                MessageData.ImageData2(
                    bitmap,
                    file
                )
            )
        messages.add(message)

        publishMessages(replaceAll = true, scrollDown = false)

        val encodeToBase64 = JsonEscaper.escape(data)

        sendMessageImp(messageId, encodeToBase64, 1)
        return true
    }

}
