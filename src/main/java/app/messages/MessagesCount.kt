/*
 * Holds a message count for a chat, stamped with its creation time in milliseconds.
 */
package app.messages

data class MessagesCount(
        val id: Int = 0,
        val chatId: Int,
        val count: Int,
        val orderId: Long = 0,
        val time: Long = System.currentTimeMillis()
)
