/*
 * Handles the user's answers on the rate-app screen: each answer is logged, reported to analytics
 * and closes the view, and a positive answer also starts the in-app review flow first. start()
 * reports the showing and stores the current time in preferences only on the first start, guarded
 * by a flag kept in saved state so recreating the screen does not repeat it.
 */
package com.zennomex.presentation.rateapp.presenter

import app.analytics.AppEventTracker
import com.evernote.android.state.State
import logging.Logger
import app.core.mvp.BasePresenter
import app.rateapp.RateAppView
import app.rateapp.factory.TrackingView
import app.core.resources.StoreNavigator
import app.settings.AppPreferences

/**
 * Презентер экрана оценки приложения
 */
class RateAppPresenterImpl(
    private val appPrefs: AppPreferences,
    private val uiUtils: StoreNavigator,
    private val analytics: AppEventTracker
) : BasePresenter<RateAppView>(), TrackingView {

    /**
     * Restored from saved state, so after recreation it stays false and the show event and
     * timestamp are not recorded again.
     */
    @State
    var viewStartedFirstTime = true

    override fun rateAppNo() {
        Logger.log("Rate app: no")

        analytics.logRateAppSkip()
        presenterView?.close()
    }

    override fun rateAppYes() {
        Logger.log("Rate app: yes")

        analytics.logRateAppRate()
        // The review flow is requested before close(), while the view is still attached.
        presenterView?.startInAppReviewFlow()
        presenterView?.close()
    }

    override fun back() {
        Logger.log("Rate app: back")

        analytics.logRateAppSkip()
        presenterView?.close()
    }

    override fun start() {
        Logger.log("View started. First time: %b", viewStartedFirstTime)

        if (viewStartedFirstTime) {
            viewStartedFirstTime = false
            analytics.logRateAppShow()
            // Wall-clock milliseconds of the first showing, kept in app preferences.
            appPrefs.rateAppTimestamp = System.currentTimeMillis()
        }
    }
}
