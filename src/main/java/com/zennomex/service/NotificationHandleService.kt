/*
 * Handles the actions sent from a notification on the IntentService worker thread, after onCreate
 * has injected the order interactor, utilities and analytics from the app component. The action
 * type extra picks the branch. The call action dismisses the notification and opens the dialer for
 * the number in the intent's data. The came-out action dismisses it and reports the order through
 * the interactor, and other action types do nothing.
 */
package com.zennomex.service

import android.app.IntentService
import android.app.NotificationManager
import android.content.Intent
import com.zennomex.data.network.model.ApiResultData
import com.zennomex.di.DiHolder
import com.zennomex.domain.order.OrderInteractor
import com.zennomex.entity.ActionType
import com.zennomex.logger.Analytics
import com.zennomex.utils.AppUtils
import javax.inject.Inject
import io.reactivex.functions.Consumer
import timber.log.Timber

class NotificationHandleService : IntentService(NotificationHandleService::class.java.name) {

    @Inject
    lateinit var orderInteractor: OrderInteractor

    @Inject
    lateinit var appUtils: AppUtils

    @Inject
    lateinit var analytics: Analytics

    override fun onCreate() {
        super.onCreate()
        DiHolder.appComponent().inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        DiHolder.release()
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return

        when (intent.getSerializableExtra("action_type") as ActionType) {
            ActionType.CALL_DRIVER -> {
                cancelNotification()
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = intent.data
                callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The dialer is started, and the call logged to analytics, only when some activity
                // can handle ACTION_DIAL; NEW_TASK is needed because a service has no activity
                // task to launch into.
                if (callIntent.resolveActivity(packageManager) != null) {
                    startActivity(callIntent)
                    analytics.logDriverCall()
                }
            }
            ActionType.SEND_CAME_OUT -> {
                cancelNotification()
                val orderId = intent.getStringExtra("order_id")
                // A missing or empty order id ends the handling quietly, after the notification
                // has already been cancelled.
                if (orderId.isNullOrEmpty()) return
                val online = appUtils.isOnline
                // The current online flag is passed along with the order id; the result's message
                // is logged at debug level and any error at error level.
                orderInteractor.orderCameOut(orderId, online)
                        .subscribe(ErrorMessageLogger, TimberErrorLogger)
            }
            else -> {
            }
        }
    }

    private fun cancelNotification() {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Only the notification with id 1 is cancelled.
        notificationManager.cancel(1)
    }

    private object ErrorMessageLogger : Consumer<ApiResultData> {
        override fun accept(t: ApiResultData) {
            Timber.d(t.message)
        }
    }

    private object TimberErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Timber.e(error)
        }
    }
}
