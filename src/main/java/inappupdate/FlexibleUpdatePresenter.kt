/*
 * Handles the flexible update dialog's events. Each event notifies UpdateCallbacks and logs
 * through InAppUpdateAnalytics, and most also report to UpdateAnalytics with the dialog's
 * UpdateSource. Accepting fetches update info in a coroutine, asks the view to start the update
 * flow and then closes it. The close button records a postpone, while cancelling records a close.
 */
package inappupdate

import app.core.mvp.BasePresenter
import app.inappupdate.analytics.InAppUpdateAnalytics
import app.inappupdate.model.AppUpdateRepository
import app.inappupdate.model.UpdateCallbacks
import app.order.source.UpdateAnalytics
import app.order.source.UpdateSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Presenter для [FlexibleUpdateFragment] */
class FlexibleUpdatePresenter(
    private val inAppUpdateManager: AppUpdateRepository,
    private val analytics: UpdateAnalytics,
    private val logger: InAppUpdateAnalytics,
    private val inAppUpdateInteractor: UpdateCallbacks,
    private val flexibleUpdateSource: UpdateSource
) : BasePresenter<FlexibleUpdateView>() {

    /** Job for accept button click */
    private var acceptJob: Job? = null

    /** Обработать нажатие крестика */
    fun onCloseClicked() {
        inAppUpdateInteractor.onUpdateDismissed()
        logger.trackFlexibleCancelButtonClick()
        analytics.reportPostpone(flexibleUpdateSource)
        presenterView?.close()
    }

    /** Обработать нажатие на кнопку установки обновления */
    fun onAcceptClicked() {
        logger.trackFlexibleActionButtonClick()
        analytics.reportUpdate(flexibleUpdateSource)
        inAppUpdateInteractor.onUpdateFailed()
        // Tracking and reporting above run on every tap; only the fetch is skipped while an
        // earlier one is still active.
        if (acceptJob?.isActive == true) return

        acceptJob = launch {
            try {
                inAppUpdateManager.fetchUpdateInfo()?.let { presenterView?.showUpdate(inAppUpdateManager, it) }
            } catch (e: Throwable) {
                // Ignored
            }

            // Runs whether the fetch returned info, returned null or threw.
            presenterView?.close()
        }
    }

    /** Обработать отклонение обновления приложения */
    fun onCancelled() {
        inAppUpdateInteractor.onUpdateDismissed()
        logger.trackFlexibleCanceled()
        analytics.reportClose(flexibleUpdateSource)
    }

    /** Обработать показ диалога, в том числе восстановленного после смены конфигурации */
    fun onRestored(stateRestored: Boolean) {
        // reportShow fires only on the first show, so a dialog restored after recreation is not
        // counted twice.
        inAppUpdateInteractor.onUpdateReady()
        if (stateRestored) {
            logger.trackFlexibleRestored()
        } else {
            logger.trackFlexibleShowFirstTime()
            analytics.reportShow(flexibleUpdateSource)
        }
    }

}
