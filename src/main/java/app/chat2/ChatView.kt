/*
 * Display callbacks a chat screen implements for messages, status and title.
 */
package app.chat2

import chat.ChatMessage
import chat.ChatStatus

interface ChatView {

    fun showMessages(messages: List<ChatMessage>, scrollToBottom: Boolean, hasNewMessages: Boolean)
    fun showState(state: ChatStatus)
    fun showTitle(name: String)
}
