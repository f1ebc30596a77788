/*
 * Declares a view contract whose only extra operation is setting a title.
 */
package ui.commonelement

import app.resids.MvpView

interface TitleView: MvpView {
    fun setTitle(title: String)
}
