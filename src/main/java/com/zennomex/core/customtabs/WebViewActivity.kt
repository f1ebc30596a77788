/*
 * Shows a single web page inside an activity. The URL, title and optional extra request headers
 * come from intent extras on first creation and from saved state after that. onCreate injects
 * dependencies and sets up the toolbar, pull-to-refresh and a WebViewClient. onStart then calls
 * loadUrl until a page has finished loading. Every navigation the page starts goes through
 * handleUrl, which keeps network URLs in this WebView and hands other schemes to the deeplink
 * router or to another app.
 */
package com.zennomex.core.customtabs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.mvp.CurtainIds
import app.core.mvp.IconResources
import app.core.mvp.LayoutIds
import app.core.mvp.PresenterActivity
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.core.resources.loadUrlIfValid
import app.core.view.DeeplinkParser
import app.core.view.replaceWithLongToast
import app.core.view.replaceWithLongToastText
import app.core.view.setupActivityToolbar
import app.core.view.showShortToast
import com.zennomex.core.customtabs.domain.AdditionalHeadersEntity
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import app.chat.list.AppComponent
import javax.inject.Inject
import logging.Logger
import navigation.FlowNavigator
import headers.AdditionalHeadersMapper
import strings.StringRes
import ui.CoreUiHolder
import app.core.CoreUtils

class WebViewActivity : PresenterActivity() {

    /**
     * StateSaver saves and restores this together with title and url; the lazy headers map reads
     * it once.
     */
    @State
    var additionalHeaders: AdditionalHeadersEntity? = null

    @State
    var title: String? = null

    @State
    var url: String? = null

    @Inject
    lateinit var appUtils: AppUtils

    @Inject
    lateinit var deeplinkUtils: DeeplinkParser

    @Inject
    lateinit var featureRouter: FlowNavigator

    @Inject
    lateinit var resourceUtils: ResourceProvider

    /**
     * This is not part of the saved state, so a recreated activity starts at false and onStart
     * loads the page again. Once onPageFinished sets it, coming back to the foreground does not
     * reload.
     */
    private var pageLoaded: Boolean = false

    /**
     * Built on first access, from loadUrl or handleUrl, after onCreate has filled
     * additionalHeaders; later changes to additionalHeaders are not picked up.
     */
    private val headers by lazy { buildAdditionalHeaders() }
    private var toast: Toast? = null
    private lateinit var webView: WebView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything reads appUtils, resourceUtils, deeplinkUtils or
        // featureRouter.
        AppComponent.builder()
            .coreUi(CoreUiHolder.coreUiApi)
            .coreUtils(CoreUtils.coreUtilsApi)
            .build()
            .inject(this)
        setContentView(LayoutIds.web_view_activity)

        // Intent extras are read only on first creation. On recreation the @State fields come back
        // from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            intent?.apply {
                url = getStringExtra(KEY_URL)
                additionalHeaders = getParcelableExtra(KEY_ADDITIONAL_HEADERS)
                title = getStringExtra(KEY_TITLE)
            }
        } else {
            StateSaver.restoreInstanceState(this, savedInstanceState)
        }

        webView = findViewById(CurtainIds.web_view)
        swipeRefreshLayout = findViewById(CurtainIds.swipe_refresh_layout)

        val toolbar: Toolbar = findViewById(CurtainIds.webview_activity_toolbar)
        toolbar.title = title
        setupActivityToolbar(toolbar)

        toolbar.setNavigationIcon(IconResources.toolbar_home_as_up_indicator)

        // Pull-to-refresh reloads the stored url, not whatever page in-page navigation has
        // reached.
        swipeRefreshLayout.setOnRefreshListener {
            loadUrl()
        }

        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            // JavaScript and DOM storage are on for the page, while access to local files is off.
            setAllowFileAccess(false)
        }

        webView.run {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    Logger.debug("Url loaded: $url")
                    // Marks the page as loaded so onStart skips reloading, and stops the refresh
                    // spinner that loadUrl started.
                    pageLoaded = true
                    swipeRefreshLayout.isRefreshing = false
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    Logger.error("Fail to load url: ${error.description}")
                    swipeRefreshLayout.isRefreshing = false
                    // The previous toast is passed in and the returned one is kept, so each new
                    // error message replaces the last one. The text chosen also depends on
                    // appUtils.isRooted().
                    toast = replaceWithLongToastText(
                        toast,
                        resourceUtils.getStringOrOffline(StringRes.webview_page_load_error, appUtils.isRooted())
                    )
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView, request: WebResourceRequest
                ): Boolean {
                    handleUrl(view, request.url.toString())
                    // Returning true stops the WebView from following the link itself, leaving
                    // handleUrl to decide where it goes.
                    return true
                }
            }
        }
    }

    override fun onReady() {
        // not implemented
    }

    /**
     * The toolbar's up arrow closes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else              -> super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    override fun onStart() {
        super.onStart()
        if (!pageLoaded) {
            loadUrl()
        }
    }

    private fun buildAdditionalHeaders() = AdditionalHeadersMapper.toHeaderMap(additionalHeaders)

    private fun handleUrl(webView: WebView, url: String) {
        if (URLUtil.isNetworkUrl(url)) {
            // Additional headers are sent only with the originally requested URL
            webView.loadUrlIfValid(url, headers.takeIf { this.url == url })
        } else {
            val u = Uri.parse(url)
            if (deeplinkUtils.isSupportedLink(u)) {
                featureRouter.openDeeplink(u, this)
            } else {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW).apply {
                        data = u
                    })
                } catch (e: ActivityNotFoundException) {
                    Logger.logException(e)
                    showShortToast(StringRes.error_page_load)
                }
            }
        }
    }

    private fun loadUrl() {
        // The page is requested only when appUtils.isRooted() returns true; otherwise the spinner
        // stops and the offline message is shown.
        if (appUtils.isRooted()) {
            val url = this.url
            // A null or blank url cannot be loaded, so the spinner stops and the load error toast
            // is shown.
            if (url.isNullOrBlank()) {
                swipeRefreshLayout.isRefreshing = false
                toast = replaceWithLongToast(toast, StringRes.webview_page_load_error)
            } else {
                swipeRefreshLayout.isRefreshing = true
                webView.loadUrlIfValid(url, headers)
            }
        } else {
            swipeRefreshLayout.isRefreshing = false
            toast = replaceWithLongToast(toast, StringRes.error_offline)
        }
    }

    companion object {
        private const val KEY_ADDITIONAL_HEADERS = "key_additional_headers"
        private const val KEY_TITLE = "key_title"
        private const val KEY_URL = "key_url"

        /**
         * Builds the intent that onCreate reads on first creation; it carries only url and title.
         */
        fun createIntent(
            context: Context,
            url: String,
            title: String
        ): Intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra(KEY_URL, url)
            putExtra(KEY_TITLE, title)
        }
    }
}
