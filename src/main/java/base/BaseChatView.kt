/*
 * Defines what the chat presenter calls: showing message lists and attachment files.
 */
package base

import app.chat.list.ChatMessageViewModel
import app.core.mvp.MessageDisplay
import java.io.File

interface BaseChatView : MessageDisplay {
    fun showMessages(messages: List<ChatMessageViewModel>)
    fun showAttachment(file: File)
}
