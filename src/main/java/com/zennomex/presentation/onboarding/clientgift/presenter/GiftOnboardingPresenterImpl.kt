/*
 * Forwards the gift onboarding screen's button actions to the view and records each one through
 * the client gift analytics. The screen-shown event is sent only once per saved presenter state.
 */
package com.zennomex.presentation.onboarding.clientgift.presenter

import com.zennomex.core.ui.BasePresenter
import com.zennomex.presentation.clientgift.analytics.ClientGiftAnalytics
import com.zennomex.presentation.onboarding.clientgift.ui.GiftOnboardingView
import com.evernote.android.state.State

class GiftOnboardingPresenterImpl(
        private val analytics: ClientGiftAnalytics
) : BasePresenter<GiftOnboardingView>(), GiftOnboardingPresenter {

    /**
     * This flag is saved and restored by the generated state saver, so a presenter restored from a
     * bundle does not report the screen as shown again.
     */
    @State
    var isFirstStart: Boolean = true

    override fun onScreenShown() {
        if (isFirstStart) {
            analytics.trackScreenShown()
            isFirstStart = false
        }
    }

    override fun onGetGiftClicked() {
        analytics.trackGetGiftClicked()
        view?.openGift()
    }

    override fun onCloseClicked() {
        analytics.trackCloseClicked()
        view?.close()
    }

    override fun onNextClicked() {
        analytics.trackNextClicked()
        view?.close()
    }

    override fun onDetailsClicked() {
        analytics.trackNextClicked()
        view?.openDetails()
    }
}
