/*
 * Declares the operations of a web page screen built on Presenter<AddCardView>. It receives
 * WebView page, error and console callbacks and offers start, reload, close and a hand-off to
 * adding a card.
 */
package web.view

import android.webkit.ConsoleMessage
import android.webkit.WebResourceError
import app.core.mvp.Presenter
import app.injection3.AddCardView

interface WebScreenView : Presenter<AddCardView> {
    fun onPageStarted(url: String?)
    fun onReceivedError(error: WebResourceError?, url: String?)
    fun clearFormUrl()
    fun onConsoleMessage(consoleMessage: ConsoleMessage)
    fun openAddCardScreen(originScreen: String?, addAsDefaultPaymentType: Boolean, addSberCard: Boolean, addWbCard: Boolean)
    fun onPageFinished(url: String?)
    fun start()
    fun reload()
    fun close()
}
