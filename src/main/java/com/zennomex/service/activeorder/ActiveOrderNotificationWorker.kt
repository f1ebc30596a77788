/*
 * Keeps an active-order notification in the foreground for as long as the work runs. doWork
 * subscribes to the watcher's notification stream, seeds notificationData from the input titles,
 * then reposts the foreground notification every 3 seconds until onStopped clears running.
 * buildNotification fills missing text from resource strings and reports the raw, unresolved
 * values to the watcher. getForegroundInfoAsync goes through the same path but prefers the latest
 * stream data over the input data.
 */
package com.zennomex.service.activeorder

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zennomex.R
import com.zennomex.notification.NotificationFactory
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import app.di.AppComponentHolder
import javax.inject.Inject
import io.reactivex.disposables.Disposable
import app.informationscreen.di.OrderService
import app.rx.subscribeByObservable
import app.core.resources.ResourceProvider

class ActiveOrderNotificationWorker(
    private val context: Context,
    private val workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var notificationManager: NotificationFactory

    @Inject
    lateinit var tracker: OrderService

    @Inject
    lateinit var orderForegroundWatcher: OrderForegroundNotificationWatcher

    private var orderSubscription: Disposable? = null

    /**
     * This block must stay above title and subtitle. Kotlin runs initializers in declaration
     * order, and those two properties read resourceUtils, which is only set by this injection.
     */
    init {
        AppComponentHolder.getActiveOrderInjector().injectNotificationWorker(this)
    }

    private val title: String = resourceUtils.getString(R.string.notifications_active_order_title)
    private val subtitle: String = resourceUtils.getString(R.string.notifications_active_order_subtitle)

    private var notificationData: OrderNotificationData? = null

    @Volatile
    private var running = true

    private fun buildNotification(inputTitle: String?, inputSubtitle: String?): ForegroundInfo {
        val notificationTitle = inputTitle ?: title
        val notificationSubtitle = inputSubtitle ?: subtitle

        // The raw inputs are passed here, not the fallbacks. With a null title, the notification
        // shows the resource title while the watcher records null.
        orderForegroundWatcher.setLastNotification(OrderNotificationData(title = inputTitle, subTitle = inputSubtitle))

        val notification = notificationManager.createActiveOrderNotification(notificationTitle, notificationSubtitle)
        // From API 29 the foreground service type is given explicitly, here as data sync.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                NOTIFICATION_ID_ORDER_FLOW,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(NOTIFICATION_ID_ORDER_FLOW, notification)
        }
    }

    private fun subscribeToOrder() {
        // Disposing any previous subscription means a resubscribe after an error leaves only one
        // subscription active.
        orderSubscription?.dispose()
        // Each emission replaces notificationData with a copy of its title and subtitle. On error
        // the method calls itself again, so the stream stays watched until onStopped disposes it.
        orderSubscription = orderForegroundWatcher.notifications.subscribeByObservable(
            onNext = { notificationData ->
                this@ActiveOrderNotificationWorker.notificationData = notificationData.run {
                    OrderNotificationData(title = title, subTitle = subTitle)
                }
            },
            onError = { subscribeToOrder() }
        )
    }

    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        // For example, with no stream data yet and an input title of "A", the title is "A". If
        // neither is present, buildNotification uses the resource string.
        val notificationTitle = notificationData?.title ?: workerParameters.inputData.getString(INPUT_TITLE)
        val notificationSubTitle = notificationData?.subTitle ?: workerParameters.inputData.getString(INPUT_SUBTITLE)
        return Futures.immediateFuture(buildNotification(notificationTitle, notificationSubTitle))
    }

    override fun onStopped() {
        super.onStopped()
        running = false
        orderSubscription?.dispose()
    }

    override fun doWork(): Result {
        subscribeToOrder()

        notificationData = OrderNotificationData(
            title = workerParameters.inputData.getString(INPUT_TITLE),
            subTitle = workerParameters.inputData.getString(INPUT_SUBTITLE)
        )

        // Refreshes the foreground notification until the worker is stopped
        do {
            // Because this is a do-while, the notification is posted at least once even if
            // onStopped already ran. Each pass then waits 3000 ms before checking running again.
            setForegroundAsync(buildNotification(notificationData?.title, notificationData?.subTitle))
            Thread.sleep(3000)
        } while (running)

        return Result.success()
    }

    companion object {
        private const val INPUT_TITLE = "title"
        private const val INPUT_SUBTITLE = "subtitle"
        private const val NOTIFICATION_ID_ORDER_FLOW = 6
    }
}
