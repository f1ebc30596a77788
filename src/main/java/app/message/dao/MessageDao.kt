package app.message.dao

import app.message.model.MessageEntity

/**
 * Saves messages singly or in bulk, looks one up by three ids, prunes old ones.
 */
interface MessageDao {
    fun deleteOlderThan(timestampMillis: Long)
    fun exists(chatId: Int, orderId: Long, messageId: Long): Boolean
    fun saveAll(entity: List<MessageEntity>)
    fun save(entity: MessageEntity)
}
