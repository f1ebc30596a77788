/*
 * Runs as a started foreground service that shows the active-order notification. onCreate injects
 * dependencies and immediately goes foreground with the default texts from resources. A
 * start-action intent then replaces them with the OrderNotificationData from its extras, and a
 * stop-action intent removes the notification and stops the service. The companion's running flag
 * reports whether an instance exists between onCreate and onDestroy.
 */
package com.zennomex.service.activeorder

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zennomex.R
import com.zennomex.notification.NotificationFactory
import app.di.AppComponentHolder
import app.android.extensions.getIntentExtra
import javax.inject.Inject
import app.informationscreen.di.OrderService
import app.core.resources.ResourceProvider

/** Foreground сервис для уведомления об активном заказе */
class ActiveOrderService : Service() {

    companion object {

        private const val KEY_NOTIFICATION_DATA = "extra_notification_data"

        private const val ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE"

        private const val ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE"

        /**
         * This is the same id the worker uses, so both post into the same notification slot.
         */
        private const val NOTIFICATION_ID_ORDER_FLOW = 6

        /**
         * Because it is held in the companion, this flag is shared across the process rather than
         * tied to one instance.
         */
        private var running: Boolean = false

        fun isRunning(): Boolean = running
    }

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var notificationManager: NotificationFactory

    @Inject
    lateinit var tracker: OrderService

    @Inject
    lateinit var orderForegroundWatcher: OrderForegroundNotificationWatcher

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not supported; only start commands reach the service.
        throw UnsupportedOperationException("Unsupported operation")
    }

    override fun onCreate() {
        super.onCreate()
        running = true
        AppComponentHolder.getActiveOrderInjector().injectActiveOrderService(this)
        // This call has no intent, so the default texts are shown right away, before any
        // onStartCommand arrives.
        startForegroundNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        AppComponentHolder.clearActiveOrderInjector()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START_FOREGROUND_SERVICE -> startForegroundNotification(intent)
            ACTION_STOP_FOREGROUND_SERVICE -> stopForegroundService()
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the start action and its texts are applied again.
        return START_REDELIVER_INTENT
    }

    private fun startForegroundNotification(intent: Intent? = null) {
        val notificationData = intent?.getIntentExtra(KEY_NOTIFICATION_DATA, OrderNotificationData::class.java)
        val title: String?
        val subtitle: String?

        if (notificationData != null) {
            title = notificationData.title
            subtitle = notificationData.subTitle
        } else {
            title = resourceUtils.getString(R.string.notifications_active_order_title)
            subtitle = resourceUtils.getString(R.string.notifications_active_order_subtitle)
        }

        startForeground(
            NOTIFICATION_ID_ORDER_FLOW,
            notificationManager.createActiveOrderNotification(title, subtitle)
        )

        // Only explicit data from the intent is recorded in the watcher; the resource defaults are
        // not.
        if (notificationData != null) {
            orderForegroundWatcher.setLastNotification(notificationData)
        }
    }

    private fun stopForegroundService() {
        // STOP_FOREGROUND_REMOVE dismisses the notification before the service stops itself.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

}
