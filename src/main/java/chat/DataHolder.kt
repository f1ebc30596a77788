/*
 * Exposes a message's content and builds a message that carries replacement content.
 */
package chat

interface DataHolder {
    val data: MessageContent
    fun withData(newData: MessageContent): ChatMessage
}
