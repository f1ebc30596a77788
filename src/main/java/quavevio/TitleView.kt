/*
 * View contract with one operation that displays a title.
 */
package quavevio

import app.resids.MvpView

interface TitleView : MvpView {
    fun setTitle(title: String)
}
