package factory

import com.zennomex.notification.NotificationHandleActivity

interface NotificationComponent {

    /**
     * The component is built from AppDependencies through this factory.
     */
    interface Factory {
        fun create(dependencies: AppDependencies): NotificationComponent
    }
    fun injectNotificationHandler(target: NotificationHandleActivity)
}
