/*
 * View contract for a support screen: content and loading states, hint, message and
 * support-required flag.
 */
package app.support2

import app.resids.MvpView

interface SupportView : MvpView {
    fun showContent()
    fun showLoading()
    fun showHint(hint: String)
    fun showMessage2(text: String)
    fun setSupportRequired(supportRequired: Boolean)
}
