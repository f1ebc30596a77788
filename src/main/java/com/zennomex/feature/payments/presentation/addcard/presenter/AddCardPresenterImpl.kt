/*
 * Runs an add-payment screen: it fetches a payment form link, a deeplink or an SPayHelper payment,
 * shows forms in a web view, and works out from web view callbacks whether the card was added.
 * openAddCardScreen stores flags that getAddCardForm reads, so it should run before start; without
 * it the defaults send the payment-link request. The page callbacks toggle view visibility, read
 * the type_query parameter of each URL, and inject javascript whose tagged console output returns
 * through onConsoleMessage. Both routes end in onCardAdded or showAddCardError, which call
 * sendAddCardResult to refresh cards and finish the view. Fields marked @State are written to and
 * read from a Bundle by the matching StateSaver class.
 */
package com.zennomex.feature.payments.presentation.addcard.presenter

import payment.analytics.AddCardAnalytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.WebResourceError
import androidx.fragment.app.Fragment
import app.client2.ProfileSettings
import com.zennomex.feature.payments.entity.AddPaymentError
import com.evernote.android.state.State
import errorlog.ErrorLogger
import kotlinx.coroutines.launch
import app.core.mvp.BasePresenter
import app.order.preparing.PreparingOrderPresenter
import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.PaymentsInteractor
import app.payment.result.DeeplinkResult
import app.payment.result.PaymentLinkResult
import app.payment.result.PaymentOrderResult
import web.view.WebScreenView
import regions.RegionsInteractor
import app.payments.presentation.SPayHelper
import strings.StringRes
import tgf.core.constants.PaymentType
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.injection3.AddCardView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AddCardPresenterImpl(
    private val context: Context,
    private val paymentsInteractor: PaymentsInteractor,
    private val analytics: AddCardAnalytics,
    private val appUtils: AppUtils,
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val bankCardsInteractor: BankCardsInteractor,
    private val clientInteractor: ProfileSettings
) : BasePresenter<AddCardView>(), WebScreenView {

    /**
     * Link of the form loaded into the web view. It is set only after a link is loaded, and start
     * fetches again while it is null.
     */
    @State var addCardFormUrl: String? = null
    @State var cardName: String? = null
    /**
     * Stays true once set, so onCardAdded reports at most one success, and close passes it as the
     * result.
     */
    @State var isCardAddedSuccessfully: Boolean = false
    private var originScreen: String? = null
    private var addSberCard: Boolean = false
    private var addWbCard: Boolean = false
    /**
     * False from onPageStarted until onPageFinished; onReceivedError uses it to decide whether to
     * show the error view.
     */
    private var pageFinished: Boolean = false
    /**
     * URL of the page still loading, cleared on finish, so onReceivedError logs only errors whose
     * URL equals it.
     */
    private var currentUrl: String? = null
    /**
     * Kept for onConsoleMessage, which gives special treatment to pages whose URL contains a given
     * fragment.
     */
    private var lastPageUrl: String? = null
    /**
     * Set when a fetch starts; both analytics calls report milliseconds elapsed since then.
     */
    @State var startLoadingTime: Long = 0L
    private var addAsDefaultPaymentType: Boolean = true

    /**
     * Only stores arguments. In getAddCardForm, addSberCard is checked before addWbCard, so when
     * both are true the payment-order request wins.
     */
    override fun openAddCardScreen(
        originScreen: String?,
        addAsDefaultPaymentType: Boolean,
        addSberCard: Boolean,
        addWbCard: Boolean
    ) {
        this.originScreen = originScreen
        this.addAsDefaultPaymentType = addAsDefaultPaymentType
        this.addSberCard = addSberCard
        this.addWbCard = addWbCard
    }

    override fun onPageFinished(url: String?) {
        pageFinished = true
        lastPageUrl = url
        currentUrl = null
        presenterView?.setWebViewVisible(true)
        presenterView?.setProgressVisible(false)
        presenterView?.hideErrorScreen()
        presenterView?.setWebViewErrorVisible(false)
        // The form's own page is not dumped. Every other finished page logs the tag plus its html,
        // so onConsoleMessage can search that html for the status markers.
        if (url != addCardFormUrl) {
            presenterView?.loadUrl("javascript:console.log('$JS_CONSOLE_MSG'+document.getElementsByTagName('html')[0].innerHTML);")
        }
        // The same URL already went through handleResultUrl in onPageStarted; the flag in
        // onCardAdded keeps a repeated done from sending a second result.
        if (!url.isNullOrEmpty()) {
            handleResultUrl(url)
        }
        analytics.onWebViewOpened(System.currentTimeMillis() - startLoadingTime, url)
    }

    override fun start() {
        // A null URL means no form has been fetched yet, or clearFormUrl has cleared it. In both
        // cases the form is requested again.
        if (addCardFormUrl == null) {
            getAddCardForm()
        } else {
            presenterView?.setWebViewVisible(true)
            presenterView?.setProgressVisible(false)
            presenterView?.hideErrorScreen()
        }
    }

    /**
     * Always fetches a new form, even when addCardFormUrl is already set.
     */
    override fun reload() {
        getAddCardForm()
    }

    /**
     * Finishes with the current success flag and no error, after starting a delayed card fetch
     * without the extra argument that sendAddCardResult passes.
     */
    override fun close() {
        launch { paymentsInteractor.fetchBankCardsDelayed(preparingOrderInteractor.getSelectedAddressIndex()) }
        presenterView?.finishWithResult(isCardAddedSuccessfully, null)
    }

    override fun onPageStarted(url: String?) {
        pageFinished = false
        currentUrl = url
        presenterView?.setProgressVisible(true)
        // For "js-frame:submit" the split gives ["js-frame", "submit"], so the page's
        // getCardTitle() is logged with both tags. For "js-frame:" the trailing empty part is
        // dropped, leaving one element and a null path.
        if (url != null && url.startsWith("js-frame:")) {
            val urlArr = url.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val urlPath = if (urlArr.size > 1) urlArr[1] else null
            if (urlPath != null && urlPath == "submit") {
                presenterView?.loadUrl("javascript:console.log('$JS_CONSOLE_MSG$JS_FUN_GET_CARD_TITLE' + getCardTitle());")
            }
        }
        if (!url.isNullOrEmpty()) {
            handleResultUrl(url)
        }
    }

    override fun onReceivedError(error: WebResourceError?, url: String?) {
        presenterView?.setWebViewVisible(true)
        presenterView?.setProgressVisible(false)
        presenterView?.hideErrorScreen()
        // Если страница ещё не загрузилась или ошибка относится к основному url
        if (!pageFinished || url == currentUrl) presenterView?.setWebViewErrorVisible(true)
        if (!url.isNullOrEmpty()) {
            handleResultUrl(url)
        }
        // Обрабатываем только ошибки основного url, ошибки subresource'ов игнорируются
        if (url == currentUrl) {
            // error may be null, in which case a generic message is logged instead.
            val errLog = if (error != null) {
                "Add card WebView error: ${error.errorCode}: ${error.description}"
            } else {
                "Add card WebView unknown error"
            }
            errorLogger.logMessage(errLog)
            analytics.onWebViewLoadError(System.currentTimeMillis() - startLoadingTime, errLog, url)
        }
    }

    override fun clearFormUrl() {
        addCardFormUrl = null
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage) {
        val message = consoleMessage.message()
        // Console output without the tag is ignored.
        if (message.startsWith(JS_CONSOLE_MSG)) {
            val jsInjectionData = message.substring(JS_CONSOLE_MSG.length)
            // Success is checked first, so a page that holds both markers counts as added. Any
            // tagged message from a page whose URL contains "api_general_payture_html" also counts
            // as success, unless it carries the fail marker or the card title.
            if (jsInjectionData.contains(CARD_ADD_SUCCESS) ||
                (lastPageUrl?.contains("api_general_payture_html") == true &&
                    !jsInjectionData.contains(CARD_ADD_FAIL) &&
                    !jsInjectionData.startsWith(JS_FUN_GET_CARD_TITLE))) {
                onCardAdded()
            } else if (jsInjectionData.contains(CARD_ADD_FAIL)) {
                showAddCardError()
            } else if (jsInjectionData.startsWith(JS_FUN_GET_CARD_TITLE)) {
                // For example, "CITY_CONSOLE_MSGJS_FUN_GET_CARD_TITLEVisa" strips down to
                // "JS_FUN_GET_CARD_TITLEVisa", and cardName becomes "Visa".
                cardName = jsInjectionData.substring(JS_FUN_GET_CARD_TITLE.length)
            }
        }
    }

    private fun handleResultUrl(url: String) {
        // "…?type_query=DONE" matches done regardless of case and reports success, and "fail"
        // reports an error. Other or missing values do nothing, and runCatching turns a throw into
        // no action, such as the one Android raises when reading the query of an opaque URI like
        // js-frame:submit.
        runCatching { Uri.parse(url).getQueryParameter(TYPE_QUERY) }.getOrNull()
            ?.let {
                if (it.equals(QUERY_DONE, ignoreCase = true)) {
                    onCardAdded()
                } else if (it.equals(QUERY_FAIL, ignoreCase = true)) {
                    showAddCardError()
                }
            }
    }

    private fun getAddCardForm() {
        launch {
            presenterView?.setWebViewVisible(false)
            presenterView?.setProgressVisible(true)
            presenterView?.hideErrorScreen()
            presenterView?.setWebViewErrorVisible(false)
            // The timer restarts on every fetch, including reload.
            startLoadingTime = System.currentTimeMillis()
            val response =
                if (addSberCard) {
                    paymentsInteractor.getPaymentOrder(RegionsInteractor.cityId)
                } else if (addWbCard){
                    paymentsInteractor.getDeeplink(RegionsInteractor.cityId)
                } else {
                    paymentsInteractor.getPaymentLink(RegionsInteractor.cityId)
                }
            // The progress indicator is hidden here before the response is inspected, so every
            // branch below starts with both views hidden.
            presenterView?.setProgressVisible(false)
            // The web view stays hidden until the page callback in onPageFinished shows it.
            presenterView?.setWebViewVisible(false)

            // A failed response and an ok response of an unexpected type both end in
            // showLoadError.
            if (response.isOk) {
                when (response) {
                    is PaymentOrderResult -> {
                        val merchant = response.merchantLogin
                        val bankInvoiceId = response.invoiceId
                        val orderNumber = response.orderNumber
                        // SPayHelper is tried only when merchant, invoice and order number are all
                        // non-empty. Otherwise, or when payWithSberApp returns false, the returned
                        // link is loaded as a normal form.
                        if (!merchant.isNullOrEmpty() && !bankInvoiceId.isNullOrEmpty() && !orderNumber.isNullOrEmpty()) {
                            val payWithSberApp = payWithSberApp(merchant, bankInvoiceId, orderNumber)
                            if (payWithSberApp) {
                                // This branch never sets addCardFormUrl.
                                sendAddCardResult(true, PaymentType.SBER_PAY)
                            } else {
                                presenterView?.loadUrl(response.link)
                                addCardFormUrl = response.link
                            }
                        } else {
                            presenterView?.loadUrl(response.link)
                            addCardFormUrl = response.link
                        }
                    }
                    is DeeplinkResult -> {
                        if (response.deeplink.isNotEmpty()) {
                            // resolveActivity gives null when no installed app handles the link. A
                            // throw while parsing or resolving gives null through getOrNull. Both
                            // lead to the payment_app_not_found error.
                            val canOpenDeeplink = runCatching {
                                Intent(Intent.ACTION_VIEW, Uri.parse(response.deeplink))
                                    .resolveActivity(context.packageManager) != null
                            }.getOrNull()
                            if (canOpenDeeplink == true) {
                                presenterView?.openDeeplink(response.deeplink)
                                // Finishes right after handing the link to the view, with success
                                // false and no error.
                                presenterView?.finishWithResult(false, null)
                            } else {
                                presenterView?.finishWithResult(false, AddPaymentError(resourceUtils.getString2(StringRes.payment_app_not_found)))
                            }
                        } else {
                            // An empty deeplink closes the screen without an error message.
                            presenterView?.finishWithResult(false, null)
                        }
                    }
                    is PaymentLinkResult -> {
                        presenterView?.loadUrl(response.link)
                        addCardFormUrl = response.link
                    }
                    else -> showLoadError()
                }
            } else {
                showLoadError()
            }
        }
    }

    private fun showLoadError() {
        // isRooted only selects which title and message pair is shown; the view gets an error in
        // both cases.
        if (appUtils.isRooted()) {
            presenterView?.showError(resourceUtils.getString2(StringRes.rooted_device_error_title), resourceUtils.getString2(StringRes.rooted_device_error_message))
        } else {
            presenterView?.showError(resourceUtils.getString2(StringRes.load_error_title), resourceUtils.getString2(StringRes.load_error_message))
        }
    }

    private fun onCardAdded() {
        // Guard that makes repeated done signals from the URL or the console harmless.
        if (!isCardAddedSuccessfully) {
            isCardAddedSuccessfully = true
            analytics.onCardAdded()
            sendAddCardResult(true, PaymentType.CARD)
        }
    }

    private suspend fun payWithSberApp(merchantLogin: String, bankInvoiceId: String, orderNumber: String): Boolean {
        // Returns false without trying when the view is not a Fragment, the fragment has no
        // context, or isReadyForSPay is false. Otherwise it suspends until pay2, run in a nested
        // launch, resumes it with its result. A null email is passed as an empty string.
        val fragment = presenterView as? Fragment ?: return false
        val fragmentContext = fragment.context ?: return false
        if (!SPayHelper.isReadyForSPay(fragmentContext)) return false
        return suspendCoroutine { continuation ->
            launch {
                val result = SPayHelper.pay2(
                    fragmentContext, merchantLogin, bankInvoiceId, orderNumber, clientInteractor.email ?: ""
                )
                continuation.resume(result)
            }
        }
    }

    private fun showAddCardError() {
        sendAddCardResult(false, PaymentType.CARD, AddPaymentError(resourceUtils.getString2(StringRes.add_card_error)))
    }

    /**
     * The card list for the selected address is reloaded from the network before the view is
     * finished. The delayed fetch and the success analytics run after finishWithResult.
     */
    private fun sendAddCardResult(success: Boolean, type: PaymentType, error: AddPaymentError? = null) {

        launch {
            bankCardsInteractor.loadCardsForCity(preparingOrderInteractor.getSelectedAddressIndex(), forceNetwork = true)
            presenterView?.finishWithResult(success, error)

            paymentsInteractor.fetchBankCardsDelayed(preparingOrderInteractor.getSelectedAddressIndex(), true)
            if (success) {
                analytics.onPaymentAdded(type)
            }
        }
    }

    /**
     * QUERY_DONE and QUERY_FAIL are compared with the type_query parameter. The two status strings
     * are searched inside injected page html. JS_CONSOLE_MSG prefixes every injected log line.
     */
    private companion object {
        const val QUERY_DONE = "done"
        const val QUERY_FAIL = "fail"
        const val TYPE_QUERY = "type_query"
        const val CARD_ADD_SUCCESS = "\"status_msg\":\"DONE\""
        const val CARD_ADD_FAIL = "\"status_msg\":\"FAIL\""
        const val JS_FUN_GET_CARD_TITLE = "JS_FUN_GET_CARD_TITLE"
        private const val JS_CONSOLE_MSG = "CITY_CONSOLE_MSG"
    }
}
