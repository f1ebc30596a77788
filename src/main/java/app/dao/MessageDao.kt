/*
 * Declares storage for viewed messages: bulk insert, single delete, pruning by age, and a lookup
 * by chat, order and message id.
 */
package app.dao

import app.messages.ViewedMessage

interface MessageDao {

    fun insertAll(entity: List<ViewedMessage>)

    fun delete(entity: ViewedMessage)

    fun deleteOlderThan(timestampMillis: Long)

    fun isMessageSent(chatId: Int, orderId: Long, messageId: Long): Boolean

}
