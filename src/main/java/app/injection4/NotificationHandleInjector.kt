/*
 * Factory.create builds the injector from AppDependencies; only after that can
 * injectNotificationHandleActivity be called on the result.
 */
package app.injection4

import com.zennomex.notification.NotificationHandleActivity

interface NotificationHandleInjector {

    interface Factory {
        fun create(dependencies: AppDependencies): NotificationHandleInjector
    }

    fun injectNotificationHandleActivity(target: NotificationHandleActivity)
}
