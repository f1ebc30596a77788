/*
 * Declares what a chat screen must render: its state, title and message list.
 */
package app.chat4

import app.chat.ChatMessage
import app.chat.ChatState

interface ChatView {

    fun showState(state: ChatState)

    fun showTitle(name: String)

    fun showMessages(list: List<ChatMessage>, scrollToBottom: Boolean, hasNewMessages: Boolean)
}
