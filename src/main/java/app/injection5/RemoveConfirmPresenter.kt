/*
 * Turns the dialog's show and confirm events into calls on two trackers, and on confirm asks the
 * attached view to close.
 */
package app.injection5

import app.core.mvp.BasePresenter
import app.inappupdate.analytics.InAppUpdateAnalytics
import app.order.source.UpdateAnalytics

class RemoveConfirmPresenter(
        private val analytics: UpdateAnalytics,
        private val logger: InAppUpdateAnalytics
) : BasePresenter<RemoveConfirmView>() {

    fun trackViewShown(stateRestored: Boolean) {
        // A restored view is logged only as restored, so the first-show events are not sent again
        // after recreation.
        if (stateRestored) {
            logger.trackForceRestored()
            return
        }

        logger.trackForceShowFirstTime()
        analytics.reportForcedShow()
    }

    fun confirmRemoval() {
        logger.trackForceActionButtonClick()
        analytics.reportForcedUpdate()
        presenterView?.closeDialog()
    }
}
