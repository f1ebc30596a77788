/*
 * Runs one order chat against OKKChatRepository: it authenticates a session, keeps an id-keyed,
 * insertion-ordered map of messages, polls for new ones, and sends text, files and images as local
 * entries that appear before the server answers. Network calls run in an IO scope whose failures
 * are discarded, and UI calls are posted to the main scope; publishMessages hands the view a
 * snapshot list of the map. All calls share sessionId and lastMessageId: sending, loading,
 * downloading or polling without a session starts auth instead, and each successful response
 * replaces lastMessageId with its sync id. Call setCityAndOrder before start, and pair start with
 * stop, which halts polling but keeps the session.
 */
package app.chat4

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import app.android.extensions.readBytes
import app.chat.ChatError
import app.chat.ChatMessage
import app.chat.ChatState
import app.chat.DataMessage
import app.chat.MessageData
import app.chat.OutgoingStatus
import app.chat.attachment.Attachment
import app.chat.files.ChatFilesStorage
import app.chat.files.ChatMessagesController
import app.chat.storage.OrderChatState
import app.log.TaggedLogger
import app.profile.factory.OKKChatRepository
import app.text.StringEscaper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.max

class OKKChatHelper(
    private val ui: ChatView,
    private val repository: OKKChatRepository,
    private val chatStateController: OrderChatState,
    private val chatMessagesController: ChatMessagesController,
    private val filesStorage: ChatFilesStorage,
    private val logger: TaggedLogger
) : ChatController {

    /**
     * Stays -1 until setCityAndOrder runs; auth passes it, with orderId, to the repository.
     */
    private var city: Int = -1
    private var orderId: Long? = null
    private var updateTimerJob: Job? = null
    /**
     * Token from a successful auth; null or empty means the next action must authenticate first.
     */
    private var sessionId: String? = null
    /**
     * Sync id from the latest successful response; nextLocalId builds local ids from it, and it is
     * sent with each outgoing message.
     */
    private var lastMessageId: Int = 0
    /**
     * Keyed by message id; insertion order is the display order, and putting an existing id again
     * replaces the value without moving it.
     */
    private val messages = linkedMapOf<Long, ChatMessage>()
    private val attachmentTypes = setOf(Attachment.IMAGE, Attachment.FILE)
    /**
     * Volatile because both flags are set on the caller's thread and cleared inside IO coroutines,
     * so each thread sees the other's writes.
     */
    @Volatile
    private var loadingPrevious: Boolean = false
    @Volatile
    private var authInProgress = false

    private val logTag = "OKKChat"
    /**
     * SupervisorJob keeps one failed request from cancelling the polling job or other sends, and
     * ChatExceptionHandler discards the exception.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ChatExceptionHandler())
    private val uiScope = MainScope()

    /**
     * auth reads both values, so call this before startChat or start.
     */
    fun setCityAndOrder(city: Int, orderId: Long?) {
        this.city = city
        this.orderId = orderId
    }

    fun startChat() {
        start()
    }

    /**
     * The authInProgress guard makes overlapping triggers from the timer, sends and downloads
     * start only one request.
     */
    private fun auth() {
        if (authInProgress) {
            return
        }
        authInProgress = true
        logger.verbose(logTag, "auth")

        uiScope.launch {
            ui.showState(ChatState.IdleState)
        }

        scope.launch {
            val authResult = repository.authenticate(orderId, city, 2)
            if (authResult.isSuccess) {
                sessionId = authResult.token
                lastMessageId = authResult.syncId
                // A new session replaces the whole history: the map and chatMessagesController's
                // storage are reset before the returned messages are loaded.
                messages.clear()
                chatMessagesController.resetStorage()
                if (authResult.messages.isNotEmpty()) {
                    authResult.messages.forEach { msg ->
                        messages[msg.id] = msg
                    }
                }
                uiScope.launch {
                    ui.showState(ChatState.OperatorState(authResult.okkUserName))
                    publishMessages(scrollToEnd = true)
                }
                // Polling starts only after a successful auth; a failed auth leaves the timer off
                // until another action calls auth.
                startUpdateTimer()
            } else {
                uiScope.launch {
                    ui.showState(ChatState.ErrorState(ChatError.CHAT_UNAVAILABLE))
                }
            }
            // Cleared on both outcomes, so the next action can retry auth.
            authInProgress = false
        }
    }

    /**
     * The timer calls this. It asks for messages with offset 0 and limit set to the current
     * lastMessageId, then merges them by id, so known ids update in place and new ids are
     * appended.
     */
    private fun checkNewMessages() {
        val sid = sessionId
        if (sid.isNullOrEmpty()) {
            auth()
            return
        }
        logger.verbose(logTag, "check_new_messages $lastMessageId")
        scope.launch {
            val result = repository.loadMessages(sessionId = sid, offset = 0, limit = lastMessageId)
            if (result.isSuccess) {
                lastMessageId = result.syncId
                if (result.messages.isNotEmpty()) {
                    synchronized(messages) {
                        result.messages.forEach { msg ->
                            messages[msg.id] = msg
                        }
                    }
                    uiScope.launch {
                        publishMessages(scrollToEnd = true)
                        // An empty operator name leaves the current title.
                        if (result.okkUserName.isNotEmpty()) {
                            ui.showTitle(result.okkUserName)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the values under the map's lock, so the view gets a stable list in insertion order.
     */
    private fun publishMessages(scrollToEnd: Boolean = false, animateFirst: Boolean = false) {
        uiScope.launch {
            ui.showMessages(synchronized(messages) { messages.values.toList() }, scrollToEnd, animateFirst)
        }
    }

    /**
     * Does nothing while a timer is running, so repeated start or auth calls don't stack pollers;
     * the first check comes after 5 s and then every 10 s until cancelled.
     */
    private fun startUpdateTimer() {
        if (updateTimerJob?.isActive == true) {
            return
        }
        updateTimerJob = scope.launch {
            delay(MESSAGES_CHECK_FIRST_DELAY)
            while (isActive) {
                checkNewMessages()
                delay(MESSAGES_CHECK_DELAY)
            }
        }
    }

    private fun stopUpdateTimer() {
        updateTimerJob?.cancel()
    }

    /**
     * Replacing an existing key keeps the message in place; ids that were removed or aren't
     * outgoing are ignored.
     */
    private fun updateMessageState(msgId: Long, state: OutgoingStatus) {
        synchronized(messages) {
            val message = messages[msgId]
            if (message is ChatMessage.OutgoingMessage) {
                messages[msgId] = message.copy(state = state)
                publishMessages()
            }
        }
    }

    /**
     * Only outgoing text messages can be resent; other message kinds and data types are ignored.
     */
    override fun sendMessage(message: ChatMessage) {
        when (message) {
            is ChatMessage.OutgoingMessage -> when (val data = message.data) {
                is MessageData.TextData -> {
                    // The old local copy is dropped before resending, so the retried text gets a
                    // fresh id instead of duplicating the entry; if sendText refuses, it is put back.
                    messages.remove(message.id)
                    publishMessages()
                    if (!sendText(data.text)) {
                        messages[message.id] = message
                        publishMessages()
                    }
                }
                else -> Unit
            }
            else -> Unit
        }
    }

    /**
     * Returns false and adds nothing when auth is running or there is no session, and in the
     * second case it also starts auth; otherwise it returns true as soon as the local entry is
     * shown, before the server answers.
     */
    fun sendText(text: String): Boolean {
        if (authInProgress) {
            return false
        }
        val sid = sessionId
        if (sid.isNullOrEmpty()) {
            auth()
            return false
        }
        val newId = nextLocalId()
        logger.verbose(logTag, "sendText $newId")
        val message = ChatMessage.OutgoingMessage.factory.create(
            id = newId,
            data = MessageData.TextData(text)
        )
        messages[newId] = message
        publishMessages(scrollToEnd = true)
        scope.launch {
            val result = repository.sendMessage(
                sessionId = sid,
                type = 0,
                text = StringEscaper.escape(text),
                fileId = 0,
                msgTime = message.date,
                syncId = lastMessageId
            )
            // A successful send moves the sync point and marks the entry SENT; on status -3 the
            // entry's state is left alone, and the auth that follows clears the map if it
            // succeeds.
            if (result.isSuccess) {
                lastMessageId = result.syncId
                logger.verbose(logTag, "sendText SENT $newId")
                updateMessageState(newId, OutgoingStatus.SENT)
            } else if (result.okkStatus == -3) {
                // status -3 requires a new auth
                auth()
            } else {
                logger.verbose(logTag, "sendText NOT_SENT $newId")
                updateMessageState(newId, OutgoingStatus.NOT_SENT)
            }
        }
        return true
    }

    /**
     * The local id is the next sync id not already in use, e.g. 41 after syncId 40; server
     * messages with that id later overwrite this entry.
     */
    private fun nextLocalId(): Long {
        var candidateId = lastMessageId + 1L
        while (messages.containsKey(candidateId)) {
            candidateId++
        }
        return candidateId
    }

    override fun getAttachments(): Set<Attachment> =
        attachmentTypes

    /**
     * Returns false and adds nothing when auth is running, there is no session, the bytes can't be
     * read, no name is found or the size exceeds 5 MB.
     */
    override fun sendFile(context: Context, uri: Uri): Boolean {
        if (authInProgress) {
            return false
        }
        val sid = sessionId
        if (sid.isNullOrEmpty()) {
            auth()
            return false
        }
        val newId = nextLocalId()
        logger.verbose(logTag, "send_msg $newId")
        // The whole file is read into memory before the size check below.
        val bytes = uri.readBytes(context)
        if (bytes == null) {
            return false
        }
        var fileName: String? = null
        var fileLength: Long? = null
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            // An empty cursor leaves the name null; a missing size column leaves the length null.
            if (it.moveToFirst()) {
                fileName = it.getString(nameIndex)
                if (sizeIndex >= 0) fileLength = it.getLong(sizeIndex)
            }
        }
        val name: String = fileName ?: return false
        // An unknown size counts as 0, so it passes the limit.
        val length: Long = fileLength ?: 0L
        // 5 MB upload limit
        if (length > 5242880L) {
            return false
        }
        // The extension is the text after the last dot, e.g. report.pdf gives pdf and a name
        // without a dot gives an empty string; the display name also fills url.
        val message = ChatMessage.OutgoingMessage.factory.create(
            id = newId,
            data = MessageData.FileData(file = null, fileName = name, url = name, fileLength = length, extension = name.substringAfterLast('.', ""))
        )
        messages[newId] = message
        publishMessages(scrollToEnd = true)
        scope.launch {
            val result = repository.sendFileBytes(
                sessionId = sid,
                type = 0,
                fileName = name,
                bytes = bytes,
                fileId = 2,
                msgTime = message.date,
                syncId = lastMessageId
            )
            if (result.isSuccess) {
                lastMessageId = result.syncId
                logger.verbose(logTag, "send_msg SENT $newId")
                updateMessageState(newId, OutgoingStatus.SENT)
            } else if (result.okkStatus == -3) {
                // status -3 requires a new auth
                auth()
            } else {
                logger.verbose(logTag, "send_msg NOT_SENT $newId")
                updateMessageState(newId, OutgoingStatus.NOT_SENT)
            }
        }
        return true
    }

    /**
     * Follows the sendFile flow, but the size comes from the File itself and is checked before an
     * id is taken.
     */
    override fun sendImage(file: File, preview: Bitmap?): Boolean {
        if (authInProgress) {
            return false
        }
        val sid = sessionId
        if (sid.isNullOrEmpty()) {
            auth()
            return false
        }
        // 5 MB upload limit
        if (file.length() > 5242880L) {
            return false
        }
        val newId = nextLocalId()
        logger.verbose(logTag, "send_msg $newId")
        val message = ChatMessage.OutgoingMessage.factory.create(
            id = newId,
            data = MessageData.FileData(
                file = file,
                fileName = file.name,
                url = file.name,
                fileLength = file.length(),
                extension = file.extension
            )
        )
        messages[newId] = message
        publishMessages(scrollToEnd = true)
        scope.launch {
            val result = repository.sendFile(
                sessionId = sid,
                type = 0,
                file = file,
                fileId = 1,
                msgTime = message.date,
                syncId = lastMessageId
            )
            if (result.isSuccess) {
                lastMessageId = result.syncId
                logger.verbose(logTag, "send_msg SENT $newId")
                updateMessageState(newId, OutgoingStatus.SENT)
            } else if (result.okkStatus == -3) {
                // status -3 requires a new auth
                auth()
            } else {
                logger.verbose(logTag, "send_msg NOT_SENT $newId")
                updateMessageState(newId, OutgoingStatus.NOT_SENT)
            }
        }
        return true
    }

    /**
     * Skipped while a previous load is running, when the map is empty, or when the smallest id is
     * 1 or less.
     */
    override fun loadPreviousMessages() {
        if (loadingPrevious) {
            return
        }
        val sid = sessionId
        if (sid.isNullOrEmpty()) {
            auth()
            return
        }
        val minId = messages.keys.minOrNull() ?: return
        if (minId > 1L) {
            loadingPrevious = true
            // E.g. a smallest id of 25 gives limit 15, and any smallest id of 10 or less gives 0.
            val limit = max(minId - 10, 0L).toInt()
            logger.verbose(logTag, "load_prev_messages $limit")
            scope.launch {
                val result = repository.loadMessages(
                    sessionId = sid,
                    offset = 0,
                    limit = limit
                )
                if (result.isSuccess && result.messages.isNotEmpty()) {
                    // Fetched messages go in first, then the current ones are added, so older
                    // history ends up at the front; for an id in both, the current value wins but
                    // keeps the fetched position.
                    val tmp = linkedMapOf<Long, ChatMessage>()
                    result.messages.forEach { message ->
                        tmp[message.id] = message
                    }
                    tmp.putAll(messages)
                    messages.clear()
                    messages.putAll(tmp)
                    publishMessages()
                }
                // Cleared whether or not anything came back, so the next scroll can try again.
                loadingPrevious = false
            }
        }
    }

    /**
     * Marks the file message as downloading, fetches the bytes, stores them through filesStorage
     * and then rewrites the entry with the stored file.
     */
    override fun downloadFile(msgId: Long, fileId: String) {
        if (authInProgress) {
            return
        }
        val sid = sessionId
        if (sid.isNullOrEmpty()) {
            auth()
            return
        }
        scope.launch {
            // Any failure in the download or store is caught here, and the downloading flag is
            // cleared.
            try {
                val message = messages[msgId]
                if (message is DataMessage) {
                    val fileData = message.data as? MessageData.FileData
                    if (fileData != null) {
                        val dataCopy = fileData.copy(downloading = true)
                        messages[msgId] = message.withData(dataCopy)
                        publishMessages()
                    }
                }
                val data = repository.downloadFile(sessionId = sid, fileId = fileId)
                val file = data?.let {
                    filesStorage.storeFile(
                        fileId = fileId,
                        data = it
                    )
                }
                // Built from the entry read at the start; if the repository returned null, file
                // becomes null and downloading is cleared.
                if (message is DataMessage) {
                    val fileData = message.data as? MessageData.FileData
                    if (fileData != null) {
                        val dataCopy = fileData.copy(file = file, downloading = false)
                        messages[msgId] = message.withData(dataCopy)
                        publishMessages()
                    }
                }
            } catch (e: Throwable) {
                logger.verbose(logTag, "download_file FAILED $msgId")
                // Reads the current entry, so only the downloading flag is reset.
                val failed = messages[msgId]
                if (failed is DataMessage) {
                    val fileData = failed.data as? MessageData.FileData
                    if (fileData != null) {
                        messages[msgId] = failed.withData(fileData.copy(downloading = false))
                        publishMessages()
                    }
                }
            }
        }
    }

    /**
     * With a session, only polling resumes; without one, auth loads the history and starts polling
     * itself. The chat is reported open either way.
     */
    fun start() {
        if (sessionId.isNullOrEmpty()) {
            auth()
        } else {
            startUpdateTimer()
        }
        scope.launch {
            chatStateController.openChat()
        }
    }

    /**
     * Keeps sessionId and messages, so a later start resumes polling without a new auth.
     */
    fun stop() {
        stopUpdateTimer()
        scope.launch {
            chatStateController.closeChat()
        }
    }

    /**
     * Polling delays in milliseconds.
     */
    companion object {
        const val MESSAGES_CHECK_FIRST_DELAY: Long = 5000L
        const val MESSAGES_CHECK_DELAY: Long = 10000L
    }
}
