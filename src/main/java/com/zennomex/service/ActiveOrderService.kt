/*
 * Keeps an active order visible through a foreground service notification. onCreate injects
 * dependencies from DiHolder and goes foreground at once with default resource strings. A later
 * ACTION_START_FOREGROUND_SERVICE command updates the text from OrderNotificationData in the
 * intent, and ACTION_STOP_FOREGROUND_SERVICE removes the notification and stops the service. The
 * injected component is released in onDestroy.
 */
package com.zennomex.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.zennomex.R
import app.core.resources.ResourceProvider
import com.zennomex.di.component.DiHolder
import com.zennomex.domain.order.OrderNotificationData
import com.zennomex.utils.NotificationUtils

import javax.inject.Inject

class ActiveOrderService : Service() {

    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var notificationUtils: NotificationUtils

    private fun startForegroundNotification(intent: Intent?) {
        // The resource strings are the fallback when the intent or its extra is absent, as in the
        // onCreate call with null.
        val data = intent?.getParcelableExtra<OrderNotificationData>("extra_notification_data")

        val title: String
        val message: String

        if (data != null) {
            title = data.title
            message = data.subTitle
        } else {
            title = resourceUtils.getString(R.string.active_order_notification_title)
            message = resourceUtils.getString(R.string.active_order_notification_description)
        }

        val notification = notificationUtils.createOrderNotification(title, message)

        // Notification id of the active order foreground notification
        startForeground(6, notification)
    }

    private fun stopForegroundService() {
        stopForeground(true)
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        throw UnsupportedOperationException("Unsupported operation")
    }

    override fun onCreate() {
        super.onCreate()

        DiHolder.activeOrderServiceComponent().inject(this)

        // Injection must come first, since the null-intent path reads resourceUtils.
        startForegroundNotification(null)
    }

    override fun onDestroy() {
        super.onDestroy()

        DiHolder.releaseActiveOrderServiceComponent()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            when (it.action) {
                "ACTION_START_FOREGROUND_SERVICE" -> startForegroundNotification(intent)
                "ACTION_STOP_FOREGROUND_SERVICE" -> stopForegroundService()
            }
        }
        // Asks the system to restart the service and redeliver the last intent if its process is
        // killed.
        return START_REDELIVER_INTENT
    }
}
