/*
 * Contract that joins a presenter for a common element view with notification listening, and adds
 * a close-click handler.
 */
package appnotifications

import app.notifications.AppNotificationListener
import app.resids.MvpPresenter
import commonelement.CommonElementView

interface AppNotificationsView : MvpPresenter<CommonElementView>, AppNotificationListener {
    fun onCloseClick()
}
