/*
 * Lets a presenter push a title string into a screen element that displays it.
 */
package order.title

import app.core.mvp.MessageDisplay

interface TitleView : MessageDisplay {
    fun setTitle(title: String)
}
