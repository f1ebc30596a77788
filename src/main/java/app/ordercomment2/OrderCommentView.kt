/*
 * Commands the order comment presenter sends to whichever dialog or fragment shows the editor.
 */
package app.ordercomment2

import app.core.mvp.MessageDisplay

interface OrderCommentView : MessageDisplay {
    fun setCommentText(text: String?, selectionPosition: Int)
    fun hideKeyboard()
    fun focusCommentInput()
    fun close()
    fun setDoneButtonState(isPrimaryStyle: Boolean, text: String)
}
