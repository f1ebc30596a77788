/*
 * View contract through which a presenter sets a single title text.
 */
package app.title

import app.resids.MvpView

interface TitleView : MvpView {
    fun setTitle(text: CharSequence)
}
