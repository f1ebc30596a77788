/*
 * View contract the chat-counter presenter drives: count text and visibility.
 */
package app.chat.driver

import app.resids.MvpView

interface OrderChatView : MvpView {
    fun setCount(count: String)
    fun setVisible(isVisible: Boolean)
}
