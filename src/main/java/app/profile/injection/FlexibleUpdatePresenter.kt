/*
 * Handles the flexible update dialog's taps, its cancel and each time it is shown. Each event goes
 * to two trackers tagged with the injected UpdateSource and drives the update controller. On
 * accept, the presenter fetches update info in a coroutine and hands it to the view to start the
 * flow.
 */
package app.profile.injection

import app.inappupdate.analytics.InAppUpdateAnalytics
import app.cache3.UpdateAnalytics
import app.cache3.UpdateSource
import app.resids.BasePresenter
import app.update2.AppUpdateController
import app.update2.AppUpdateRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FlexibleUpdatePresenter @Inject constructor(
    private val inAppUpdateManager: AppUpdateRepository,
    private val analytics: UpdateAnalytics,
    private val logger: InAppUpdateAnalytics,
    private val inAppUpdateInteractor: AppUpdateController,
    private val flexibleUpdateSource: UpdateSource
) : BasePresenter<FlexibleUpdateView>() {

    /**
     * Repeated taps while this job is still active launch no second fetch.
     */
    private var updateJob: Job? = null

    fun dismissLater() {
        inAppUpdateInteractor.onUpdateCompleted()
        logger.trackFlexibleCancelButtonClick()
        analytics.trackPostpone(flexibleUpdateSource)
        view?.close()
    }

    fun acceptUpdate() {
        logger.trackFlexibleActionButtonClick()
        analytics.trackUpdate(flexibleUpdateSource)
        inAppUpdateInteractor.unregister()
        // The tracking and unregister calls above run on every tap, even when this guard returns
        // early.
        if (updateJob?.isActive == true) return
        updateJob = launch {
            // Any failure is swallowed, so the dialog closes in every case. A null info result
            // skips the flow.
            runCatching {
                inAppUpdateManager.fetchUpdateInfo()?.let {
                    view?.startFlexibleUpdate(inAppUpdateManager, it)
                }
            }
            view?.close()
        }
    }

    fun onDismiss() {
        inAppUpdateInteractor.onUpdateCompleted()
        logger.trackFlexibleCanceled()
        analytics.trackClose(flexibleUpdateSource)
    }

    fun onViewRestored(stateRestored: Boolean) {
        // register pairs with unregister on accept and with onUpdateCompleted on Later or cancel.
        inAppUpdateInteractor.register()
        if (stateRestored) {
            logger.trackFlexibleRestored()
        } else {
            logger.trackFlexibleShowFirstTime()
            analytics.trackShown(flexibleUpdateSource)
        }
    }
}
