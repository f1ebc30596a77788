/*
 * Contract for a view that shows a title and can display messages.
 */
package app.common.titleitem

import app.core.mvp.MessageDisplay

interface TitleElementView : MessageDisplay {
    fun setTitle(title: String)
}
