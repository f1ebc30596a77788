/*
 * Manages one order's chat on the client: it holds the messages in memory keyed by id, sends text,
 * images and files through the repository, polls for new messages and pushes each new snapshot to
 * the view. start either authorizes or begins polling, and a successful authorization also starts
 * polling. Each send adds an outgoing entry under a local id, publishes it at once, then a
 * background coroutine marks it SENT or NOT_SENT and merges the server's answer. The token, the
 * sync point lastMessageId, the message map and the flags are shared between the caller's thread
 * and coroutines on Dispatchers.Default. View calls always go through mainScope, and setOrder must
 * run before the first authorization.
 */
package app.chat2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import app.attachment.AttachmentType
import app.chat.files.ActiveOrderState
import app.chat.files.ChatFilesStorage
import app.chat.files.ChatMessagesController
import app.crypto.CryptoFacade
import app.android.extensions.readBytes
import chat.ChatError
import chat.ChatMessage
import chat.ChatStatus
import chat.DataHolder
import chat.MessageContent
import chat.MessageState
import chat.driver2.ChatRepository
import logging.Logger
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import text.TextCleaner

/**
 * The store overrides are the entry points used by the attachment and message UI; clearAll here
 * loads older history rather than removing anything.
 */
class ChatHelper(
    private val ui: ChatView,
    private val repository: ChatRepository,
    private val chatStateController: ActiveOrderState,
    private val chatMessagesController: ChatMessagesController,
    private val filesStorage: ChatFilesStorage,
    private val logger: Logger
) : ChatMessageStore
{
    private val tag = "OKKChat"

    // SupervisorJob keeps one failed coroutine from cancelling the others, and
    // ChatExceptionHandler absorbs what they rethrow, so the failures rethrown in auth and
    // clearAll end there.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ChatExceptionHandler())
    // MainScope runs on Dispatchers.Main, so every ui call is made on the main thread.
    private val mainScope = MainScope()

    // The polling loop; it stays null until the first startUpdateTimer.
    private var updateJob: Job? = null

    // city and orderId are read only by auth; -1 and null stand until setOrder runs.
    private var city: Int = -1;
    private var orderId: Long? = null;
    // A null or empty token means not authorized, and every send or poll then starts auth instead.
    private var token: String? = null

    // Volatile because it is written in coroutines and read on the caller's thread; while true,
    // sends refuse and a second auth does not start.
    @Volatile
    private var authPending: Boolean = false
    // Keeps clearAll from starting a second history load while one is running.
    @Volatile
    private var loadingPrevious: Boolean = false

    // The server sync point: it is sent with each request, replaced by syncId from each ok
    // response and used as the base for local ids.
    private var lastMessageId: Int = 0

    // Backed by a LinkedHashMap, so values keep insertion order, which is the order shown. Single
    // calls are synchronized, but iteration needs synchronized(messages), as in clearAll and
    // publishMessages.
    private val messages: MutableMap<Long, ChatMessage> = Collections.synchronizedMap(mutableMapOf())

    // Only stores the values; token and messages are not reset, so they take effect at the next
    // auth.
    fun setOrder(city: Int, orderId: Long?) {
        this.city = city
        this.orderId = orderId
    }

    fun startChat() {
        start()
    }

    // A new local id is one past the last sync id, skipping ids still held by pending messages;
    // with lastMessageId 41 the pending message is stored under 42, a second one under 43.
    private fun nextLocalId(): Long {
        var messageId = lastMessageId + 1L
        while (messages.containsKey(messageId)) messageId++
        return messageId
    }

    fun sendText(text: String): Boolean {
        // Returning false leaves the map untouched, which saveMessage relies on to restore the old
        // entry.
        if (authPending) return false
        val currentToken = token
        if (currentToken.isNullOrEmpty()) {
            auth()
            return false
        }
        val message = TextCleaner.normalize(text)
        val messageId = nextLocalId()
        logger.log(tag, "sendText $messageId")
        val messageModel = ChatMessage.OutgoingMessage.Factory.create(
            id = messageId,
            data = MessageContent.TextContent(message),
        )
        // The entry is added before the network call so the view shows it at once, scrolled to the
        // end.
        messages.put(messageId, messageModel)
        publishMessages(true, false)

        // The coroutine uses the token captured above. An exception from the repository is not
        // caught here, so the message keeps the state it was created with.
        scope.launch {
            val encoded = CryptoFacade.UrlCodec.urlEncode(message)
            val result = repository.sendTextMessage(currentToken, 0, encoded, 0, messageModel.date, lastMessageId)
            if (result.isOk) {
                // The sync point moves to the server's value before the answer is merged.
                lastMessageId = result.syncId
                logger.log(tag, "sendText SENT $messageId")
                updateMessageState(messageId, MessageState.SENT)
                keepAnswer(result.messages)
            } else if (result.okkStatus == -3) {
                // The session token is no longer valid
                auth()
            } else {
                logger.log(tag, "sendText NOT_SENT $messageId")
                updateMessageState(messageId, MessageState.NOT_SENT)
            }
        }
        return true
    }

    // Activation runs whether or not auth is needed; on the auth path polling begins only after a
    // successful authorization.
    fun start() {
        if (token.isNullOrEmpty()) {
            auth()
        } else {
            startUpdateTimer()
        }
        scope.launch {
            chatStateController.activate()
        }
    }

    // Token and messages are kept, so a later start resumes polling without a new authorization.
    fun stop() {
        stopUpdateTimer()
        scope.launch {
            chatStateController.deactivate()
        }
    }

    override val listeners: Set<AttachmentType> = setOf(
        AttachmentType.IMAGE,
        AttachmentType.FILE
    )

    // Marks the entry as downloading, fetches the body, writes it to filesStorage and stores the
    // entry again with the file set. Entries that are not DataHolder with FileContent are
    // downloaded but not updated.
    override fun updateFileId(messageId: Long, fileId: String) {
        if (authPending) return
        val currentToken = token
        if (currentToken.isNullOrEmpty()) {
            auth()
            return
        }
        scope.launch {
            try {
                val message = messages[messageId]
                if (message is DataHolder) {
                    val messageData = message.data
                    if (messageData is MessageContent.FileContent) {
                        val loadingMessage = message.withData(messageData.copy(isDownloading = true))
                        messages[messageId] = loadingMessage
                        publishMessages(false, false)
                    }
                }
                val responseBody = repository.downloadFile(currentToken, fileId)
                // A null body leaves file null, and the entry still ends with isDownloading false.
                val file = responseBody?.let { filesStorage.write(fileId, it) }
                // This builds on the entry read before the download, not the current one, so
                // changes made to it in the meantime are replaced.
                if (message is DataHolder) {
                    val messageData = message.data
                    if (messageData is MessageContent.FileContent) {
                        val loadedMessage = message.withData(messageData.copy(file = file, isDownloading = false))
                        messages[messageId] = loadedMessage
                        publishMessages(false, false)
                    }
                }
            } catch (_: Throwable) {
                // The failure path reads the current entry and only clears its downloading flag.
                logger.log(tag, "download_failed $messageId")
                val message = messages[messageId]
                if (message is DataHolder) {
                    val messageData = message.data
                    if (messageData is MessageContent.FileContent) {
                        messages[messageId] = message.withData(messageData.copy(isDownloading = false))
                        publishMessages(false, false)
                    }
                }
            }
        }
    }

    // Only outgoing text messages are resent: the old entry is dropped and sendText adds it again
    // under a new id; if sendText refuses, the old entry is put back. Other messages are ignored.
    override fun saveMessage(message: ChatMessage) {
        if (message is ChatMessage.OutgoingMessage) {
            val data = message.data
            if (data is MessageContent.TextContent) {
                messages.remove(message.id)
                publishMessages(false, false)
                if (!sendText(data.text)) {
                    messages[message.id] = message
                    publishMessages(false, false)
                }
            }
        }
    }

    // Loads messages older than the lowest id held. An empty map or a lowest id of 1 or less does
    // nothing, and only one load runs at a time.
    override fun clearAll() {
        if (loadingPrevious) return
        val currentToken = token
        if (currentToken.isNullOrEmpty()) {
            auth()
            return
        }
        val firstId = synchronized(messages) { messages.keys.minOrNull() } ?: return
        if (firstId > 1) {
            loadingPrevious = true
            // The request point is ten ids back, floored at 0: a lowest id of 25 gives 15 and 6
            // gives 0.
            val lastId = max(firstId - 10, 0L).toInt()
            logger.log(tag, "load_prev_messages $lastId")
            scope.launch {
                val result = try {
                    repository.fetchMessages(currentToken, 0, lastId)
                } catch (e: Throwable) {
                    logger.log(tag, "load_prev_messages failed")
                    // The flag is reset before rethrowing, so a failed load does not block later
                    // ones.
                    loadingPrevious = false
                    throw e
                }
                if (result.isOk && result.messages.isNotEmpty()) {
                    val newMessages = mutableMapOf<Long, ChatMessage>()
                    for (message in result.messages) {
                        newMessages[message.id] = message
                    }
                    synchronized(messages) {
                        // Existing entries overwrite fetched ones with the same id. Rebuilding the
                        // map puts the fetched older messages first in insertion order, and so
                        // first in the shown list.
                        newMessages.putAll(messages)
                        messages.clear()
                        messages.putAll(newMessages)
                    }
                    publishMessages(false, false)
                }
                // Reached for both a non-ok and an empty result, so the flag is always released
                // after a completed call.
                loadingPrevious = false
            }
        }
    }

    override fun saveImagePreview(file: File, preview: Bitmap?): Boolean {
        if (authPending) return false
        val currentToken = token
        if (currentToken.isNullOrEmpty()) {
            auth()
            return false
        }
        // Files over 5 MiB (5,242,880 bytes) are refused before any entry is created; a missing
        // file reports length 0.
        if (file.length() > 5 * 1024 * 1024) {
            return false
        }
        // The file name serves as fileId until the server's answer replaces the entry.
        val messageId = nextLocalId()
        logger.log(tag, "send_msg $messageId")
        val messageModel = ChatMessage.OutgoingMessage.Factory.create(
            id = messageId,
            data = MessageContent.FileContent(
                file = file,
                fileId = file.name,
                fileName = file.name,
                sizeBytes = file.length(),
                fileExtension = file.extension
            )
        )
        messages[messageId] = messageModel
        publishMessages(true, false)

        scope.launch {
            val result = repository.sendImage(currentToken, 0, file, 1, messageModel.date, lastMessageId)
            if (result.isOk) {
                lastMessageId = result.syncId
                logger.log(tag, "send_msg SENT $messageId")
                updateMessageState(messageId, MessageState.SENT)
                keepAnswer(result.messages)
            } else if (result.okkStatus == -3) {
                // The session token is no longer valid
                auth()
            } else {
                logger.log(tag, "send_msg NOT_SENT $messageId")
                updateMessageState(messageId, MessageState.NOT_SENT)
            }
        }
        return true
    }

    // Reads the whole content into memory, looks up the display name and size, and sends the bytes
    // by name. The local id is taken first but not used up if the file is refused, since no entry
    // is stored.
    override fun saveFromUri(context: Context, uri: Uri): Boolean {
        if (authPending) return false
        val currentToken = token
        if (currentToken.isNullOrEmpty()) {
            auth()
            return false
        }
        val messageId = nextLocalId()
        logger.log(tag, "send_msg $messageId")
        val data = uri.readBytes(context) ?: return false
        // A null or empty cursor means no metadata is available, and the file is rejected; without
        // a size column the size of the bytes read is used.
        val (fileName, fileSize) = context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (!cursor.moveToFirst()) return@use null
            val name = cursor.getString(nameIndex)
            val size = if (sizeIndex >= 0) cursor.getLong(sizeIndex) else data.size.toLong()
            Pair(name, size)
        } ?: return false
        // The 5 MiB limit uses the reported size, which can differ from the number of bytes
        // actually read.
        if (fileName == null || fileSize > 5 * 1024 * 1024L) return false
        // file is null because only bytes are sent. The extension is the text after the last dot:
        // "scan.pdf" gives "pdf", "README" gives "".
        val messageModel = ChatMessage.OutgoingMessage.Factory.create(
            id = messageId,
            data = MessageContent.FileContent(
                file = null,
                fileId = fileName,
                fileName = fileName,
                sizeBytes = fileSize,
                fileExtension = fileName.substringAfterLast('.',"")
            )
        )
        messages[messageId] = messageModel
        publishMessages(true, false)

        scope.launch {
            val result = repository.sendFile(currentToken, 0, fileName, data, 2, messageModel.date, lastMessageId)
            if (result.isOk) {
                lastMessageId = result.syncId
                logger.log(tag, "send_msg SENT $messageId")
                updateMessageState(messageId, MessageState.SENT)
                keepAnswer(result.messages)
            } else if (result.okkStatus == -3) {
                // The session token is no longer valid
                auth()
            } else {
                logger.log(tag, "send_msg NOT_SENT $messageId")
                updateMessageState(messageId, MessageState.NOT_SENT)
            }
        }
        return true
    }

    // Fetches everything past the sync point and merges it by id. Results that are not ok are
    // dropped without re-authorizing, and the title is updated only when new messages arrive.
    private fun checkNewMessages() {
        val currentToken = token
        if (currentToken.isNullOrEmpty()) {
            auth()
            return
        }
        logger.log(tag, "check_new_messages $lastMessageId")
        scope.launch {
            val result = repository.fetchMessages(currentToken, 0, lastMessageId)
            if (result.isOk) {
                // The sync point advances on every ok result, even when it brings no messages.
                lastMessageId = result.syncId
                if (result.messages.isNotEmpty()) {
                    for (message in result.messages) {
                        messages[message.id] = message
                    }
                    mainScope.launch {
                        publishMessages(true, false)
                        if (result.okkUserName.isNotEmpty()) {
                            ui.showTitle(result.okkUserName)
                        }
                    }
                }
            }
        }
    }

    // Authorizes at most once at a time. On success it replaces the token, the sync point and the
    // whole message list, then starts polling. On failure or an exception it shows
    // CHAT_UNAVAILABLE.
    private fun auth() {
        if (authPending) return
        authPending = true
        logger.log(tag, "auth")
        mainScope.launch {
            ui.showState(ChatStatus.IdleStatus)
        }
        scope.launch {
            val result = try {
                repository.authorize(orderId, city, 2)
            } catch (e: Throwable) {
                logger.log(tag, "auth failed")
                mainScope.launch {
                    ui.showState(ChatStatus.ErrorStatus(ChatError.CHAT_UNAVAILABLE))
                }
                // Cleared before rethrowing so a later send or poll can try again.
                authPending = false
                throw e
            }
            if (result.isOk) {
                token = result.token
                lastMessageId = result.syncId
                // Clearing also drops local entries not yet confirmed, so only the server's list
                // remains.
                messages.clear()
                chatMessagesController.resetStorage()
                if (result.messages.isNotEmpty()) {
                    for (message in result.messages) {
                        messages[message.id] = message
                    }
                }
                mainScope.launch {
                    ui.showState(ChatStatus.OperatorStatus(result.okkUserName))
                    publishMessages(true, false)
                }
                startUpdateTimer()
            } else {
                mainScope.launch {
                    ui.showState(ChatStatus.ErrorStatus(ChatError.CHAT_UNAVAILABLE))
                }
            }
            // Sends stay blocked until this point, after the new token and messages are in place.
            authPending = false
        }
    }

    /** A send's answer holds the messages past the old sync point: a reply that came before, the sent one under its id. */
    private fun keepAnswer(answer: List<ChatMessage>) {
        for (message in answer) {
            messages[message.id] = message
        }
        // Scrolls to the end because the answer may hold a reply the user has not seen.
        publishMessages(true, false)
    }

    // The snapshot is taken when the main-thread coroutine runs, not at the call, so it shows the
    // map as it is then. Every caller here passes animate false.
    private fun publishMessages(scrollToEnd: Boolean, animate: Boolean) {
        mainScope.launch {
            val messagesList: List<ChatMessage> = synchronized(messages) { messages.values.toList() }
            ui.showMessages(messages = messagesList, scrollToBottom = scrollToEnd, hasNewMessages = animate)
        }
    }

    private fun startUpdateTimer() {
        // The guard keeps two loops from running; after stopUpdateTimer the cancelled job is
        // inactive, so a restart goes ahead.
        if (updateJob?.isActive == true) {
            return
        }
        // The first check comes 5 s after start and then one every 10 s. checkNewMessages only
        // launches its fetch, so slow responses do not stretch the interval.
        updateJob = scope.launch {
            delay(5_000)
            while (isActive) {
                checkNewMessages()
                delay(10_000)
            }
        }
    }

    private fun stopUpdateTimer() {
        updateJob?.cancel()
    }

    // Only outgoing entries change; if the entry was removed or replaced, for example by auth
    // clearing the map, the call does nothing.
    private fun updateMessageState(messageId: Long, state: MessageState) {
        val message = messages[messageId]
        if (message is ChatMessage.OutgoingMessage) {
            val updatedMessage = message.copy(state = state)
            messages[messageId] = updatedMessage
            publishMessages(false, false)
        }
    }

    // Registered under the CoroutineExceptionHandler key and installed only on scope; mainScope
    // has no such handler.
    private class ChatExceptionHandler() : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Uncaught coroutine errors are ignored
        }
    }
}
