/*
 * Lists the screen operations a presenter can call: toggling WebView, progress and error views,
 * loading URLs and finishing with a result.
 */
package payment.card

import app.resids.MvpView

interface AddCardView : MvpView {
    fun setWebViewVisible(visible: Boolean)
    fun loadUrl(url: String)
    fun setWebViewErrorVisible(visible: Boolean)
    fun finishWithResult(isCardAddedSuccessfully: Boolean)

    fun setProgressVisible(visible: Boolean)
    fun showRequestError(title: String, description: String)
    fun hideRequestFailedLayout()
}
