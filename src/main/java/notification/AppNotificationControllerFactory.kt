/*
 * Exposes a static call that builds a new AppNotificationController each time it is used.
 */
package notification

import tgf.feature.inappnotification.AppNotificationController

class AppNotificationControllerFactory {
    companion object {
        fun createController() = AppNotificationController()
    }
}
