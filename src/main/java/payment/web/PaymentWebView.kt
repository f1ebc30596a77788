/*
 * Presenter contract, bound to AddCardView, for a payment web page: loading and reloading URLs,
 * reporting errors and console output, and leaving through external links, card adding or
 * finishing.
 */
package payment.web

import android.webkit.ConsoleMessage
import app.resids.MvpPresenter
import payment.card.AddCardView

interface PaymentWebView : MvpPresenter<AddCardView> {
    
    fun start()
    
    fun loadUrl(url: String)

    fun reload()
    
    /**
     * Both arguments may be null, so implementations must handle a missing message or URL.
     */
    fun showLoadError(errorMessage: String?, url: String?)
    
    fun hideProgress()

    fun openExternalUrl(url: String)

    fun openAddCard(originScreen: String, addAsDefaultPaymentType: Boolean, addSberCard: Boolean)

    fun finishScreen()
    
    fun logConsoleMessage(consoleMessage: ConsoleMessage)
}
