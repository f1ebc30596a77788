/*
 * Logs the dialog's button click and its display on two trackers and hands the click back to the
 * attached view. A restored display logs only a restore event, while a first display logs on both
 * trackers.
 */
package injection.setters

import app.cache3.UpdateAnalytics
import app.inappupdate.analytics.InAppUpdateAnalytics
import app.resids.BasePresenter

class RatingDialogPresenter(
    private val analytics: UpdateAnalytics,
    private val logger: InAppUpdateAnalytics
) : BasePresenter<RatingDialogView>() {

    fun onCloseClicked() {
        this.logger.trackForceActionButtonClick()
        this.analytics.trackForcedUpdate()
        // The view may already be detached, and then the click is tracked but nothing is shown.
        val view: RatingDialogView? = this.view
        if (view != null) {
            view.onCloseRequested()
        }
    }

    fun handleStateRestored(stateRestored: Boolean) {
        if (stateRestored) {
            this.logger.trackForceRestored()
            return
        }
        this.logger.trackForceShowFirstTime()
        this.analytics.trackForcedShow()
    }
}
