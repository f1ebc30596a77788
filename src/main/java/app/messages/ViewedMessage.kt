/*
 * Records one viewed message of a chat and order, stamped at creation time.
 */
package app.messages

data class ViewedMessage(
        val id: Int = 0,
        val orderId: Long,
        val messageId: Long,
        val chatId: Int,
        val time: Long = System.currentTimeMillis()
)
