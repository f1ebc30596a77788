/*
 * Drives the about screen. start shows the formatted version text, picks the loading or empty view
 * state from the saved lastAppVersion, and renders the list from aboutInteractor. Item clicks
 * resolve against the list that was rendered last, so positions stay in step with what was shown.
 * Rapid taps counted in onCloseClicked trigger a one-time message, a log upload and a city info
 * request.
 */
package com.zennomex.feature.about.presentation

import about.AboutPresenter
import about.AboutView
import debug.items.DebugItemsSource
import app.about.AboutItem
import app.about.AboutItemCustom
import app.about.AboutItemData
import app.about.AboutItemDivider
import app.core.mvp.BasePresenter
import app.util.collections.replaceAll
import com.zennomex.core.customtabs.WebViewLauncher
import com.evernote.android.state.State
import app.configuration.AppConfigurationInteractor
import kotlinx.coroutines.launch
import app.log.FileLogger
import resources.StringRes
import app.core.resources.AppVersion
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator

internal class AboutPresenterImpl(
    private val aboutInteractor: DebugItemsSource,
    private val resourceUtils: ResourceProvider,
    private val uiUtils: StoreNavigator,
    private val logger: FileLogger,
    private val appConfigurationInteractor: AppConfigurationInteractor
) : BasePresenter<AboutView>(), AboutPresenter {

    /**
     * Saved and restored under the key "LastAppVersion" by the generated state saver.
     */
    @State
    var lastAppVersion: String? = null

    private val items: MutableList<AboutItem> = ArrayList()
    private var logoClickCount: Int = 0
    /**
     * A value of -1 means no tap has been recorded yet.
     */
    private var lastClickTime: Long = -1
    private var easterEggStarted: Boolean = false
    private var easterEggShown: Boolean = false

    private fun updateVersionVisibility() {
        if (AppVersion.isOlderThan(lastAppVersion)) {
            presenterView?.hideLoading()
        } else {
            presenterView?.showEmpty()
        }
    }

    private fun renderItems() {
        items.replaceAll(aboutInteractor.getItems(false))
        presenterView?.renderState(AboutState.Content(items))
    }

    override fun onBackPressed() {
        renderItems()
    }

    override fun onItemClicked(position: Int) {
        // Positions outside the current list are ignored.
        val item = items.getOrNull(position) ?: return
        when (item) {
            is AboutItemData -> when (item.type) {
                AboutItemData.AboutItemDataType.WEB_VIEW -> {
                    presenterView?.openUrl(item.url, item.title)
                }
                AboutItemData.AboutItemDataType.GOOGLE_PLAY -> {
                    uiUtils.openUrl(item.url)
                }
            }
            // AboutItemDivider is matched as a single object, not by type.
            AboutItemDivider -> {
                presenterView?.openUrl(WebViewLauncher.newDriverUrl, "")
            }
            is AboutItemCustom -> when (item.what) {
                AboutItemCustom.AboutItemCustomKind.ANALYTICS_SETTINGS -> {
                    presenterView?.showError()
                }
            }
        }
    }

    override fun onRetryClicked() {
        uiUtils.openMarketplace()
    }

    override fun onCloseClicked() {
        // Users with special rights skip the tap counting entirely.
        if (appConfigurationInteractor.hasSpecialRights()) {
            presenterView?.showLoading()
        } else if (!easterEggShown) {
            // A tap 500 ms or more after the previous one resets the count to 0, and quicker taps
            // add 1. The first tap ever counts as 1, so five quick taps reach 5. After a pause,
            // the slow tap scores 0, so five more quick taps are needed.
            if (lastClickTime != -1L && System.currentTimeMillis() - lastClickTime >= 500) {
                logoClickCount = 0
            } else {
                logoClickCount++
            }
            lastClickTime = System.currentTimeMillis()

            // Setting easterEggShown stops any further counting for the life of this presenter.
            if (logoClickCount >= 5) {
                presenterView?.showMessage("💜")
                logoClickCount = 0
                easterEggShown = true

                // This guard ensures that sendLogs is launched only once.
                if (!easterEggStarted) {
                    easterEggStarted = true
                    launch { logger.sendLogs(0) }
                }
                launch { appConfigurationInteractor.getCityInfo() }
            }
        }
    }

    override fun start() {
        presenterView?.showText(
            resourceUtils.getFormattedString(
                StringRes.about_version,
                AppVersion.getVersionName() + " googlePlay"
            )
        )
        // The version text is shown first, then the view state, then the list.
        updateVersionVisibility()
        renderItems()
    }
}
