/*
 * Hosts a card-adding web form in a WebView and serves as the view for a presenter that decides
 * what to load and when to finish. onCreate injects dependencies and passes the launch arguments
 * to the presenter. onCreateView builds the WebView and the error panels, and onViewCreated
 * attaches and starts the presenter, which then drives the screen through callbacks such as
 * loadUrl, showError and finishWithResult. Page events from the WebView go back to the presenter
 * through ZoomFixWebViewClient and the chrome client. The presenter is attached in onViewCreated
 * and detached in onDestroyView, and WebView state is saved in onSaveInstanceState and restored
 * when the view is rebuilt.
 */
package app.injection3

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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

import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import app.core.resources.withArgs
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import app.di3.getFragmentProviders
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies as PaymentsScreenDependencies
import app.ui.theme.getBackgroundThemeAttr
import app.ui.theme.getSurfaceThemeResourceId
import com.zennomex.feature.payments.entity.AddPaymentError
import javax.inject.Inject
import logging.Logger
import navigation.FlowNavigator
import payment.analytics.AddCardAnalytics
import web.view.WebScreenView

class AddCardFragment : BaseFragment(), AddCardView {

    /**
     * These view fields are assigned in onCreateView, so calling any view callback before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var layoutScreenRequestFailed: View
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView
    private lateinit var webViewLayout: View
    private lateinit var webViewErrorDescription: View
    private lateinit var webViewErrorButtons: View

    /**
     * Filled by the payments component in onCreate; receives the WebView events, retry taps and
     * close requests of this screen.
     */
    @Inject
    lateinit var presenter: WebScreenView

    @Inject
    lateinit var analytics: AddCardAnalytics

    @Inject
    lateinit var navigator: ResourceProvider

    @Inject
    lateinit var featureRouter: FlowNavigator

    /**
     * Forwards JavaScript console output to the presenter and returns true so WebView treats the
     * message as handled.
     */
    private val chromeClient = object: WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage)
            = presenter.onConsoleMessage(consoleMessage).let { true }
    }

    /**
     * Both retry buttons, the full-screen one and the one over the web content, ask the presenter
     * to reload.
     */
    private fun onRetryClick(view: View) {
        presenter.reload()
    }

    private fun onRetryWebClick(view: View) {
        presenter.reload()
    }

    /**
     * Hides only the inline web error panel and leaves the loaded page as it is.
     */
    private fun onDismissErrorClick(view: View) {
        setWebViewErrorVisible(false)
    }

    override fun hideErrorScreen() {
        layoutScreenRequestFailed.visibility = View.GONE
    }

    override fun showError(title: String, description: String) {
        layoutScreenRequestFailed.visibility = View.VISIBLE

        errorTitle.text = title
        errorDescription.text = description
    }

    override fun setProgressVisible(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Description and buttons are toggled together, so the inline error panel appears or
     * disappears as one unit.
     */
    override fun setWebViewErrorVisible(visible: Boolean) {
        webViewErrorDescription.visibility = if (visible) View.VISIBLE else View.GONE
        webViewErrorButtons.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * Sends a back request through the presenter, the same path as the toolbar home button, so the
     * presenter decides how the screen finishes.
     */
    fun goBack() {
        presenter.close()
    }

    /**
     * Метод, завершающий работу экрана добавления карты
     *
     * @param isCardAddedSuccessfully признак того, что карта была добавленна успешно
     * @param error причина неудачного добавления оплаты
     */
    override fun finishWithResult(isCardAddedSuccessfully: Boolean, error: AddPaymentError?) {
        // A missing arguments bundle counts as not from a deeplink. Factory.newInstance writes
        // this flag from its isCardAdding parameter.
        val isFromDeeplink = arguments?.getBoolean("key_arg_is_from_deeplink") ?: false

        // Only a non-deeplink launch reports a result. Success gives RESULT_OK with no data.
        // Failure gives RESULT_CANCELED with an Intent that carries the error only when it is
        // non-null, so a null error yields an empty Intent.
        if (!isFromDeeplink) {
            if (isCardAddedSuccessfully) {
                activity?.setResult(Activity.RESULT_OK)
            } else {
                activity?.setResult(
                    Activity.RESULT_CANCELED,
                    Intent().apply {
                        if (error != null) {
                            putExtra("extra_add_payment_error", error)
                        }
                    }
                )
            }
        }

        // The form URL is cleared and the host activity finished whatever the outcome.
        presenter.clearFormUrl()
        activity?.finish()

        // Example: with the deeplink flag true and success true, no result is set, the activity
        // finishes and onboarding opens; with success false the activity only finishes.
        if (isFromDeeplink && isCardAddedSuccessfully) {
            activity?.let {
                featureRouter.openOnboarding(it, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The injected fields are lateinit, so injection has to come first, because analytics and
        // presenter are used just below.
        getFragmentProviders().get(PaymentsScreenDependencies::class.java)
            .let { dependencies ->
                dependencies as PaymentsScreenDependencies
            }
            .let { dependencies ->
                PaymentsComponentHolder.getComponent(dependencies).inject(this)
            }

        setHasOptionsMenu(true)

        analytics.onAddCardOpened()

        // Absent values fall back to defaults: a null origin screen, add as default true, and the
        // other two options false. A null arguments bundle gives the same defaults.
        val originScreen = arguments?.getString("key_arg_origin_screen")
        val addAsDefaultPaymentType =
            arguments?.getBoolean("key_arg_add_as_default_payment_type", true) ?: true
        val addSberCard =
            arguments?.getBoolean("key_arg_add_sber_card", false) ?: false
        val addWbWallet =
            arguments?.getBoolean("key_arg_add_wb_wallet", false) ?: false
        // Runs before the view exists; the presenter is attached and started only later, in
        // onViewCreated.
        presenter.openAddCardScreen(
            originScreen = originScreen,
            addAsDefaultPaymentType = addAsDefaultPaymentType,
            addSberCard = addSberCard,
            addWbCard = addWbWallet
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(app.payments.R.layout.fragment_add_card, container, false)
        val toolbar = root.findViewById<Toolbar>(app.payments.R.id.toolbar)
        toolbar.setTitle(app.strings.R.string.add_card_title)

        setupFragmentToolbar(toolbar)

        activity?.let {
            toolbar.tintToolbarIcons(getSurfaceThemeResourceId(it))
            toolbar.setTitleTextColor(getBackgroundThemeAttr(it))
        }

        root.findViewById<View>(app.core.mvp.R.id.error_retry_button)
            .setOnClickListener  { onRetryClick(it) }

        progressBar = root.findViewById(app.payments.R.id.progress_bar)
        layoutScreenRequestFailed = root.findViewById(app.core.mvp.R.id.layout_screen_load_failed)
        errorTitle = root.findViewById(app.core.mvp.R.id.error_title)
        errorDescription = root.findViewById(app.core.mvp.R.id.error_description)
        webViewLayout = root.findViewById(app.payments.R.id.web_view_layout)
        webViewErrorDescription = root.findViewById(app.payments.R.id.web_view_error_description)
        webViewErrorButtons = root.findViewById(app.payments.R.id.web_view_error_buttons)

        root.findViewById<View>(app.payments.R.id.web_view_retry_button)
            .setOnClickListener { onRetryWebClick(it) }

        root.findViewById<View>(app.payments.R.id.web_view_error_dismiss_button)
            .setOnClickListener { onDismissErrorClick(it) }

        webView = root.findViewById(app.payments.R.id.web_view)

        // Restores history and page from the bundle filled in onSaveInstanceState, before the
        // settings and clients below are applied.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        }

        with(webView.settings) {
            // JavaScript and DOM storage are on for the web form, and file access is off.
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = false
            setSupportZoom(false)
            builtInZoomControls = false
            defaultZoom = WebSettings.ZoomDensity.FAR
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        with(webView) {
            setPadding(0, 0, 0, 0)
            // Starts at the smallest initial scale, in percent, together with the wide viewport
            // set next; ZoomFixWebViewClient keeps the page zoomed out after that.
            setInitialScale(1)
            settings.useWideViewPort = true
            isScrollbarFadingEnabled = false
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = ZoomFixWebViewClient()
            webChromeClient = chromeClient
            requestFocusFromTouch()
        }

        return root
    }

    override fun onDestroyView() {
        // Detaching before super pairs with attachView in onViewCreated, so the presenter stops
        // calling methods that use the destroyed view's fields.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button closes through the presenter, the same as goBack.
        if (item.itemId == android.R.id.home) {
            presenter.close()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes WebView state into the same bundle that onCreateView reads when the view is
        // recreated.
        webView.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savedPresenterState comes from BaseFragment. start follows attach so the presenter has a
        // view when it begins driving the screen.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun setWebViewVisible(visible: Boolean) {
        webView.visibility = if (visible) View.VISIBLE else View.GONE
        webViewLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Opens the link with ACTION_VIEW. If starting fails, for example when no activity handles it,
     * the throwable is caught and nothing else happens.
     */
    override fun openDeeplink(deeplink: String) {
        try {
            startActivity(Intent().apply { action = Intent.ACTION_VIEW; data = Uri.parse(deeplink) })
        } catch (th: Throwable) {

        }
    }

    /**
     * Keeps the page zoomed out: during the first interval after creation the scale is only
     * remembered, later a scale different from it triggers a zoom-out at most once per interval.
     */
    private inner class ZoomFixWebViewClient: WebViewClient() {
        /**
         * Creation time of this client, which starts the first interval in which scales are only
         * recorded.
         */
        private val startTimeMillis = System.currentTimeMillis()
        private val minZoomIntervalMs = 2000L

        /**
         * Zero lets the first zoom-out after the initial interval pass the rate check.
         */
        private var lastZoomTime: Long = 0
        /**
         * Scale kept as text; the last value seen during the first interval is what later scales
         * are compared against.
         */
        private var lastScale = ""

        private fun WebView.zoomOutView() {
            zoomOut()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The presenter receives the start, finish and error events of each page with its URL.
            presenter.onPageFinished(url)
            Logger.log("onPageFinished $url")
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger.log("onPageStarted $url")
            presenter.onPageStarted(url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // A null request or error is logged as null, and the presenter gets the URL string or
            // null.
            Logger.log("onReceivedError ${request?.url?.toString()} ${error?.errorCode} ${error?.description}")
            val newUrl = request?.url?.toString()
            presenter.onReceivedError(error = error, url = newUrl)
        }

        /**
         * Example: the client is created at t=0, and a change to 1.5 at 500 ms only records "1.5".
         * At 3000 ms a change to 1.5 is ignored, while a change to 2.0 zooms out now and again at
         * 5000 ms. Another change at 4000 ms is dropped because less than 2000 ms have passed
         * since 3000.
         */
        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - startTimeMillis >= minZoomIntervalMs) {
                if (lastScale == "$newScale") {
                    return
                }
                if (currentTimeMillis - lastZoomTime < minZoomIntervalMs) {
                    return
                }
                lastZoomTime = currentTimeMillis
                // One zoom-out happens now and a second one after the interval, on the view's
                // message queue.
                view.zoomOut()
                view.postDelayed(
                    { view.zoomOutView() },
                    minZoomIntervalMs
                )
            } else {
                lastScale = "$newScale"
            }
        }
    }

    companion object Factory {
        fun newInstance(
            isCardAdding: Boolean,
            addAsDefaultPaymentType: Boolean,
            addSberCard: Boolean,
            addWbWallet: Boolean
        ) = withArgs(AddCardFragment()) {
            // The first parameter is stored under the deeplink key that finishWithResult reads. No
            // origin screen is written, so onCreate gets null for it.
            putArguments(isCardAdding, addAsDefaultPaymentType, addSberCard, addWbWallet, this)

        }

        private fun putArguments(
            isCardAdding: Boolean,
            addAsDefaultPaymentType: Boolean,
            addSberCard: Boolean,
            addWbWallet: Boolean,
            bundle: Bundle
        ) {
            bundle.putBoolean("key_arg_is_from_deeplink", isCardAdding)
            bundle.putBoolean("key_arg_add_as_default_payment_type", addAsDefaultPaymentType)
            bundle.putBoolean("key_arg_add_sber_card", addSberCard)
            bundle.putBoolean("key_arg_add_wb_wallet", addWbWallet)
        }
    }
}
