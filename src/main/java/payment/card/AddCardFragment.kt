/*
 * Hosts a card-adding page in a WebView and passes its events to the injected presenter, which in
 * turn drives the screen through the AddCardView methods. Arguments written by create are read in
 * onCreate to open the flow. Views are bound and the WebView is configured in onCreateView. The
 * presenter is attached in onViewCreated and detached in onDestroyView. Page, error, scale and
 * console events reach the presenter through two inner client classes, and finishWithResult closes
 * the activity, choosing between a result code and the curtain by the deeplink flag.
 */
package payment.card

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.core3.ResourceProvider
import app.core3.withArgs
import app.deeplink.DeeplinkRouter
import app.di2.PreparingOrderInteractor
import app.di5.getFragmentDependencies
import app.payment.di.PaymentDependencies
import app.payment.di.PaymentsComponentHolder
import app.res.ResourceIdsExtra
import app.resids.BaseFragment
import app.resids.CommonIds
import app.resources2.LayoutIds
import app.theme2.ThemeAttributes
import app.ui.util.setupToolbar
import app.ui.util.tintToolbarIcons
import javax.inject.Inject
import logging.Logger2
import payment.web.PaymentWebView

class AddCardFragment : BaseFragment(), AddCardView {
    /**
     * Injected fields are filled by the inject call in onCreate, so no code may touch them before
     * that call.
     */
    @Inject
    lateinit var presenter: PaymentWebView
    @Inject
    lateinit var analytics: PreparingOrderInteractor
    @Inject
    lateinit var sessionHelper: ResourceProvider
    @Inject
    lateinit var featureRouter: DeeplinkRouter

    /**
     * View fields are assigned in onCreateView and must only be used while the view exists.
     */
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var requestFailedLayout: View
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView
    private lateinit var webViewLayout: View
    private lateinit var webViewErrorDescription: View
    private lateinit var webViewErrorButtons: View

    /**
     * Created once per fragment instance, so the same console client is reused whenever the view
     * is recreated.
     */
    private val chromeClient = ConsoleChromeClient()

    companion object Factory {
        private const val KEY_ARG_ORIGIN_SCREEN = "key_arg_origin_screen"
        private const val KEY_ARG_IS_FROM_DEEPLINK = "key_arg_is_from_deeplink"
        private const val KEY_ARG_ADD_AS_DEFAULT_PAYMENT_TYPE =
                "key_arg_add_as_default_payment_type"
        private const val KEY_ARG_ADD_SBER_CARD = "key_arg_add_sber_card"

        // isCardAdding is stored under the deeplink key, which finishWithResult reads back to pick
        // how the screen ends; no origin screen is written here.
        fun create(
                isCardAdding: Boolean,
                addAsDefaultPaymentType: Boolean,
                addSberCard: Boolean,
        ): AddCardFragment {
            val fragment = AddCardFragment()
            return fragment.withArgs {
                putBoolean(KEY_ARG_IS_FROM_DEEPLINK, isCardAdding)
                putBoolean(KEY_ARG_ADD_AS_DEFAULT_PAYMENT_TYPE, addAsDefaultPaymentType)
                putBoolean(KEY_ARG_ADD_SBER_CARD, addSberCard)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because the analytics and presenter calls below rely on these
        // fields.
        PaymentsComponentHolder.getComponent(
                getFragmentDependencies(this)[PaymentDependencies::class.java] as PaymentDependencies
        ).inject(this)

        setHasOptionsMenu(true)
        analytics.trackAddCardScreenShown()
        val originScreen = arguments?.getString(KEY_ARG_ORIGIN_SCREEN)
        // With no arguments the card is added as the default payment type (true), while the
        // addSberCard flag below falls back to false.
        val addAsDefaultPaymentType = arguments?.getBoolean(
                KEY_ARG_ADD_AS_DEFAULT_PAYMENT_TYPE,
                true
        ) ?: true
        val addSberCard = arguments?.getBoolean(
                KEY_ARG_ADD_SBER_CARD,
                false
        ) ?: false
        // originScreen is null whenever the arguments lack that key.
        presenter.openAddCard(originScreen, addAsDefaultPaymentType, addSberCard)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutIds.addCard, container, false)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(ResourceIdsExtra.addCardScreenTitle)
        setupToolbar(toolbar)
        activity?.let {
            tintToolbarIcons(toolbar, ThemeAttributes.getToolbarIconsColor(it))
            toolbar.setTitleTextColor(ThemeAttributes.getToolbarTitleColor(it))
        }
        // Both this toolbar button and the error back button call presenter.reload rather than
        // closing the screen.
        view.findViewById<View>(CommonIds.toolbarBackButton).setOnClickListener {
            presenter.reload()
        }

        progressBar = view.findViewById(R.id.progressBar)
        requestFailedLayout = view.findViewById(CommonIds.requestFailedLayout)
        errorTitle = view.findViewById(CommonIds.errorTitle)
        errorDescription = view.findViewById(CommonIds.errorDescription)
        webViewLayout = view.findViewById(R.id.webViewLayout)
        webViewErrorDescription = view.findViewById(R.id.webViewErrorDescription)
        webViewErrorButtons = view.findViewById(R.id.webViewErrorButtons)
        view.findViewById<View>(R.id.errorBackButton).setOnClickListener {
            presenter.reload()
        }
        view.findViewById<View>(R.id.retryButton).setOnClickListener {
            setWebViewErrorVisible(false)
        }
        webView = view.findViewById(R.id.webView)
        // Restores WebView history saved by onSaveInstanceState, so a recreated view keeps its
        // page stack.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        }
        webView.settings.run {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = false
            setSupportZoom(false)
            builtInZoomControls = false
            defaultZoom = WebSettings.ZoomDensity.FAR
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        webView.setPadding(0, 0, 0, 0)
        webView.setInitialScale(1)
        webView.settings.useWideViewPort = true
        webView.isScrollbarFadingEnabled = false
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // A new client is built for each view, so its openTime and zoom timers restart whenever
        // the view is recreated.
        webView.webViewClient = CardWebViewClient()
        webView.webChromeClient = chromeClient
        webView.requestFocusFromTouch()
        return view
    }

    override fun onDestroyView() {
        // Detaching before super ensures the presenter stops calling view methods whose bound
        // views are about to be released.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                android.R.id.home -> {
                    goBack()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    /**
     * Presenter state saved here comes back as savedPresenterState in onViewCreated.
     */
    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attaching only after onCreateView has assigned the lateinit views lets presenter
        // callbacks touch them safely, and start follows attach so the view is already set.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    fun goBack() {
        presenter.hideProgress()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun setProgressVisible(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setWebViewVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        webView.visibility = visibility
        webViewLayout.visibility = visibility
    }

    override fun showRequestError(title: String, description: String) {
        requestFailedLayout.visibility = View.VISIBLE
        this.errorTitle.text = title
        this.errorDescription.text = description
    }

    override fun hideRequestFailedLayout() {
        requestFailedLayout.visibility = View.GONE
    }

    override fun finishWithResult(isCardAddedSuccessfully: Boolean) {
        // Example: with the deeplink flag set and success true, no result code is set, the
        // activity finishes and the curtain opens. With the flag unset and success false,
        // RESULT_CANCELED is set and no curtain opens.
        val isFromDeeplink = arguments?.getBoolean(KEY_ARG_IS_FROM_DEEPLINK) ?: false
        if (!isFromDeeplink) {
            activity?.setResult(isCardAddedSuccessfully.toResultCode())
        }
        // The presenter is told the screen is finishing before the activity is asked to finish.
        presenter.finishScreen()
        activity?.finish()
        if (isFromDeeplink && isCardAddedSuccessfully) {
            activity?.let {
                featureRouter.openCurtain(it, false)
            }
        }
    }

    /**
     * Maps true to RESULT_OK and false to RESULT_CANCELED.
     */
    private fun Boolean.toResultCode() = if (this) Activity.RESULT_OK else Activity.RESULT_CANCELED

    override fun setWebViewErrorVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        webViewErrorDescription.visibility = visibility
        webViewErrorButtons.visibility = visibility
    }

    private inner class CardWebViewClient : WebViewClient() {
        private val zoomIntervalMs = 2000L
        /**
         * Timestamp of client creation, which marks the start of the two-second window in
         * onScaleChanged.
         */
        private val openTime: Long = System.currentTimeMillis()
        private var lastScale: String = ""
        private var lastZoomTime: Long = 0L

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Every finished URL is forwarded, so the presenter decides what each page means for
            // the flow.
            presenter.loadUrl(url)
            Logger2.log("Add card WebView loaded: $url")
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger2.log("Page started loading $url")
            // Every started URL is also passed to the presenter, which decides whether it is
            // opened externally.
            presenter.openExternalUrl(url)
        }

        override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
        ) {
            // The message joins the error code and description; a null error gives a fixed text
            // instead, and the URL passed on is null when the request is missing.
            val errorMsg = if (error != null) {
                "Add card WebView error: ${error.errorCode}: ${error.description}"
            } else {
                "Add card WebView unknown error"
            }
            presenter.showLoadError(errorMsg, request?.url?.toString())
        }

        // Scale changes right after opening are only remembered; later changes are
        // undone by zooming out, at most once per interval.
        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - openTime < zoomIntervalMs) {
                lastScale = "$newScale"
                return
            }
            // Scales are compared as text. Example with openTime 0: a change to 1.5 at 1500 ms is
            // stored; a change to 2.0 at 3000 ms differs from it, so the view zooms out and
            // lastZoomTime becomes 3000; a further change at 4000 ms is ignored.
            if (lastScale != "$newScale") {
                if (currentTimeMillis - lastZoomTime < zoomIntervalMs) {
                    return
                }
                lastZoomTime = currentTimeMillis
                view.zoomOut()
                // A second zoomOut is scheduled 2000 ms later to undo any zoom left after the
                // first.
                view.postDelayed(
                        {
                            zoomOutWebView(view)
                        },
                        zoomIntervalMs
                )
            }
        }

        private fun zoomOutWebView(view: WebView) {
            view.zoomOut()
        }
    }

    private inner class ConsoleChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            presenter.logConsoleMessage(consoleMessage)
            // Returning true marks the console message as handled by this client after the
            // presenter has logged it.
            return true
        }
    }
}
