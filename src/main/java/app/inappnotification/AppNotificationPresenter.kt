/*
 * Presenter for a common element view that forwards notifications to the in-app notification
 * controller and, on dismiss, asks its attached view to request a notification. It also listens
 * for notification events but ignores the shown, dismissed and clicked callbacks. Attaching a view
 * switches that view to its activated state.
 */
package app.inappnotification

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.resources.SchedulerProvider
import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity
import tgf.feature.inappnotification.AppNotificationController
import ui.commonelement.CommonElementActions

class AppNotificationPresenter(
    private val appNotificationController: AppNotificationController,
    private val appScheduler: SchedulerProvider
) : BasePresenter<CommonElementActions>(),
    AppNotificationView {

    override fun showNotification(notification: CmAppNotificationEntity) {
        appNotificationController.showNotification(notification)
    }

    /**
     * Hides nothing itself; it only asks the view to request a notification, and does nothing
     * while no view is attached.
     */
    override fun dismiss() {
        presenterView?.onNotificationRequested()
    }

    // The controller shows and hides the notification itself; the row has nothing to do on these.
    override fun onNotificationShown(notification: notification.AppNotificationEntity) = Unit

    override fun onNotificationDismissed(notification: notification.AppNotificationEntity) = Unit

    override fun onNotificationClicked(notification: notification.AppNotificationEntity) = Unit

    override fun attachView(view: CommonElementActions, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)

        view.setActivatedState(true)
    }
}
