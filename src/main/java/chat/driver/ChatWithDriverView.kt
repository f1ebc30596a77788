package chat.driver

import app.core.mvp.MessageDisplay

/**
 * The counter text arrives as a ready string, so implementers do no formatting.
 */
interface ChatWithDriverView : MessageDisplay {

    /**
     * set counter visibility
     */
    fun setCounterVisible(isVisible: Boolean)

    /**
     * set counter text
     */
    fun setCounterText(count: String)

}
