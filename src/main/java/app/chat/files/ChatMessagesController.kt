package app.chat.files

import app.messages.MessagesCount
import app.messages.ViewedMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import tgf.core.chat.db.ChatDatabase

/**
 * Unread counters of the driver chats (one per order) and of the support chat, kept in the chat
 * database (table of counts), and the ids of driver messages the chat already holds (so a
 * repeated push for one of them raises no notification).
 */
class ChatMessagesController(private val db: ChatDatabase) {

    private val okkCount = MutableStateFlow(0)
    private val driverCounts = HashMap<Long, MutableStateFlow<Int>>()

    /** Unread support messages; the stored count is read on collection. */
    val okkMessagesStateFlow: Flow<Int> = flow {
        okkCount.value = readCount(OKK_CHAT, NO_ORDER)
        emitAll(okkCount)
    }

    /** Unread messages of the driver chat of [orderId]; the stored count is read on collection. */
    fun getDriverMessagesStateFlow(orderId: Long): Flow<Int> = flow {
        val counter = driverCounter(orderId)
        counter.value = readCount(DRIVER_CHAT, orderId)
        emitAll(counter)
    }

    suspend fun isMessageStored(orderId: Long, messageId: Long): Boolean = withContext(Dispatchers.IO) {
        db.sessionDao().isMessageSent(DRIVER_CHAT, orderId, messageId)
    }

    /** A driver message came by push: one more unread message in the chat of [orderId]. */
    suspend fun storeDriverMessage(orderId: Long) {
        driverCounter(orderId).value = increment(DRIVER_CHAT, orderId)
    }

    /** A support message came by push: one more unread support message. */
    suspend fun loadOkkMessages() {
        okkCount.value = increment(OKK_CHAT, NO_ORDER)
    }

    /** The driver chat of [orderId] was loaded on screen: nothing in it is unread any more. */
    suspend fun markRead(orderId: Long) {
        withContext(Dispatchers.IO) { db.chatDao().deleteAll(DRIVER_CHAT, orderId) }
        driverCounter(orderId).value = 0
    }

    /** The support chat was loaded anew: its unread count is dropped. */
    suspend fun resetStorage() {
        withContext(Dispatchers.IO) { db.chatDao().deleteAll(OKK_CHAT, NO_ORDER) }
        okkCount.value = 0
    }

    /** Records that the chat of [orderId] holds the driver message [messageId]. */
    suspend fun deleteMessage(orderId: Long, messageId: Long) {
        deleteMessages(orderId, listOf(messageId))
    }

    suspend fun deleteMessages(orderId: Long, messageIds: List<Long>) {
        if (messageIds.isEmpty()) return
        withContext(Dispatchers.IO) {
            db.sessionDao().insertAll(messageIds.map { ViewedMessage(orderId = orderId, messageId = it, chatId = DRIVER_CHAT) })
        }
    }

    @Synchronized
    private fun driverCounter(orderId: Long): MutableStateFlow<Int> =
        driverCounts.getOrPut(orderId) { MutableStateFlow(0) }

    private suspend fun readCount(chatId: Int, orderId: Long): Int = withContext(Dispatchers.IO) {
        val stored: MessagesCount? = db.chatDao().get(chatId, orderId)
        stored?.count ?: 0
    }

    private suspend fun increment(chatId: Int, orderId: Long): Int = withContext(Dispatchers.IO) {
        val stored: MessagesCount? = db.chatDao().get(chatId, orderId)
        val updated = stored?.copy(count = stored.count + 1, time = System.currentTimeMillis())
            ?: MessagesCount(chatId = chatId, count = 1, orderId = orderId)
        db.chatDao().insert(updated)
        updated.count
    }

    private companion object {
        const val DRIVER_CHAT = 1
        const val OKK_CHAT = 2
        const val NO_ORDER = 0L
    }
}
