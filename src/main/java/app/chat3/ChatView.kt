/*
 * Lets the presenter show mapped chat items and open a local file.
 */
package app.chat3

import app.chat2.ChatItem
import app.resids.MvpView
import java.io.File

interface ChatView : MvpView {
    fun showMessages(messages: List<ChatItem>)
    fun openFile(file: File)
}
