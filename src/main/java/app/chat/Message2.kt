/*
 * Common contract for messages whose content can be read and replaced.
 */
package app.chat

sealed interface Message2 {

    val data: MessageData

    fun withData(newData: MessageData): ChatMessage
}
