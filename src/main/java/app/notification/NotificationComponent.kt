/*
 * Exposes the in-app notification factory, notification source and notification store from one
 * component, plus a factory that builds the component from AppUtils.
 */
package app.notification

import app.core3.AppUtils
import app.di.AppNotificationSource
import app.di.singletons.InAppNotificationStore
import app.notification2.AppNotificationFactory

interface NotificationComponent {

    fun appNotificationBuilder(): AppNotificationFactory

    fun appNotificationInteractor(): AppNotificationSource

    val notificationColors: InAppNotificationStore

    interface Factory {

        fun create(utils: AppUtils): NotificationComponent
    }
}
