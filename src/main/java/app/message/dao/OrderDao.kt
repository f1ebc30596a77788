package app.message.dao

import app.message.model.ChatMessage

/**
 * Stores ChatMessage records per chat and order; orderId defaults to 0 when omitted.
 */
interface OrderDao {
    fun deleteOlderThan(timestampMillis: Long)
    fun get(chatId: Int, orderId: Long = 0): ChatMessage?
    fun deleteAll(chatId: Int, orderId: Long = 0)
    fun save(entity: ChatMessage)
}
