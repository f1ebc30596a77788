/*
 * Declares storage for message counts keyed by chat id and an order id, which defaults to 0L when
 * omitted.
 */
package app.dao

import app.messages.MessagesCount

interface OrderDao {

    fun get(chatId: Int, orderId: Long = 0L): MessagesCount

    fun insert(entity: MessagesCount)

    fun deleteAll(chatId: Int, orderId: Long = 0L)

    fun deleteOlderThan(timestampMillis: Long)

}
