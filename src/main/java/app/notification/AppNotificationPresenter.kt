/*
 * Attaches an in-app notification view to an activity and registers that view with the controller
 * as a container. Each show call creates a fresh AppNotificationView and wires in the view
 * provider, a listener (the caller's or this presenter), the controller container and enter and
 * exit animations. It then keeps the view's top offset equal to the status-bar inset. Only the
 * latest view is kept in currentView, which the dismissal callback also uses.
 */
package app.notification

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import app.notifications.filter.Animations
import app.ui.insets.setInsetsListener
import notification.AppNotificationEntity
import notification.AppNotificationView
import notification.NotificationListener
import notification.NotificationViewProvider
import tgf.feature.inappnotification.AppNotificationController

class AppNotificationPresenter(
    private val appNotificationController: AppNotificationController,
    private val appNotificationViewProvider: NotificationViewProvider,
) : NotificationListener {

    private var currentView: AppNotificationView? = null

    fun show(
        activity: AppCompatActivity,
        listener: NotificationListener? = null
    ) {
        currentView = AppNotificationView.attachTo(activity)
        currentView?.setAppNotificationViewProvider(appNotificationViewProvider)
        // When the caller passes its own listener, this presenter's callbacks, including removal
        // on dismiss, are not wired to this view.
        currentView?.setAppNotificationListener(listener ?: this)

        currentView?.also {
            appNotificationController.addContainer(it, activity)
        }

        currentView?.setEnterAnimation(Animations.enter)
        currentView?.setExitAnimation(Animations.exit)

        val content = activity.findViewById<View>(android.R.id.content)

        // Reads currentView when the inset callback fires, so after a later show call the offset
        // goes to the newest view.
        content?.setInsetsListener { _, insets ->
            currentView?.setTopOffset(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        }
    }

    override fun onNotificationShown(notification: AppNotificationEntity) {
        System.currentTimeMillis()
    }

    /**
     * Removes the notification from whichever view show attached most recently.
     */
    override fun onNotificationDismissed(notification: AppNotificationEntity) {
        currentView?.removeNotification(notification)
    }

    override fun onNotificationClicked(notification: AppNotificationEntity) {
    }
}
