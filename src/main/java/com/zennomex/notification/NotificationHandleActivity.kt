package com.zennomex.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.di3.getActivityProviders
import app.order.domain.OrderRepository
import app.driverphone.DriverPhoneProvider
import app.helpers.DeviceHelper
import app.injection4.AppDependencies
import injection.DaggerNotificationHandleInjector
import app.order.interactor.OrderReceiptInteractor
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger
import app.core.mvp.PresenterActivity
import app.settings.AppPreferences

class NotificationHandleActivity : PresenterActivity() {

    companion object Launcher {
        private const val KEY_NOTIFICATION_ACTION_PARAMS = "key_notification_action_params"

        /**
         * onCreate reads the params back under this same key.
         */
        fun createIntent(context: Context, notificationActionParams: NotificationActionParams): Intent =
            Intent(context, NotificationHandleActivity::class.java).apply {
                putExtra(KEY_NOTIFICATION_ACTION_PARAMS, notificationActionParams)
            }
    }

    @Inject lateinit var helper: OrderRepository
    @Inject lateinit var appUtils: DeviceHelper
    @Inject lateinit var orderActions: OrderReceiptInteractor
    @Inject lateinit var callUtils: DriverPhoneProvider
    @Inject lateinit var appPrefs: AppPreferences
    /**
     * SupervisorJob keeps one failed launch from cancelling the other; Dispatchers.Main lets the
     * result start an activity directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onReady() {}

    private fun handleCallAction(actionParams: NotificationActionParams.CallActionParams) {
        appUtils.cancelNotification(1)

        val orderId = actionParams.orderId
        val cityId = actionParams.cityId
        // When either id is zero, nothing is fetched, which matches the guard in
        // createOrderStatusNotification.
        if (orderId != 0L && cityId != 0) {
            scope.launch {
                val result = callUtils.fetchDriverPhone(orderId, cityId)
                if (result.isOk) {
                    val phone = result.phone

                    if (!phone.isNullOrEmpty()) {
                        val dialIntent = Intent(Intent.ACTION_DIAL)
                        // For phone 123 the data is tel:123; ACTION_DIAL only fills in the dialer
                        // and does not place the call.
                        dialIntent.data = Uri.parse("tel:$phone")
                        dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                        // resolveActivity is null when no app handles ACTION_DIAL, where
                        // startActivity would throw ActivityNotFoundException.
                        if (dialIntent.resolveActivity(packageManager) != null) {
                            startActivity(dialIntent)
                        } else {
                            Logger.error("Fail to resolve dialer activity")
                        }
                    } else {
                        Logger.error("Phone empty")
                    }
                } else {
                    Logger.error("Get phone error")
                }
            }
        }
    }

    private fun handleCameOutAction(actionParams: NotificationActionParams.CameOutActionParams) {
        appUtils.cancelNotification(1)
        val orderId = actionParams.orderId
        if (orderId != 0L) {
            scope.launch {
                // Only a successful result stores the id through addCameOutOrder; a failure leaves
                // preferences unchanged.
                val result = orderActions.sendClientNotified(orderId)
                if (result.isOk) {
                    appPrefs.addCameOutOrder(orderId)
                }
            }
        }
    }

    private fun handleAction(actionParams: NotificationActionParams) {
        Logger.debug("Handle notification action: $actionParams")
        // Adding a NotificationActionParams subclass needs a matching branch here.
        when (actionParams) {
            is NotificationActionParams.CallActionParams -> handleCallAction(actionParams)
            is NotificationActionParams.CameOutActionParams -> handleCameOutAction(actionParams)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before handleAction, because both handlers use the @Inject fields.
        DaggerNotificationHandleInjector.factory()
            .create(getActivityProviders().get(AppDependencies::class.java) as AppDependencies)
            .injectNotificationHandleActivity(this)
        // A missing intent or extra throws inside the try and is logged, and the activity still
        // finishes.
        try {
            val launchIntent: Intent = intent
                ?: throw NullPointerException(
                    "Get argument with key $KEY_NOTIFICATION_ACTION_PARAMS of type " +
                        "${NotificationActionParams::class.java.name} from null intent"
                )
            val params = launchIntent.extras?.getParcelable<NotificationActionParams>(KEY_NOTIFICATION_ACTION_PARAMS)
                ?: throw IllegalArgumentException(
                    "${launchIntent.javaClass.name} requires argument with key $KEY_NOTIFICATION_ACTION_PARAMS " +
                        "of type ${NotificationActionParams::class.java.name}"
                )
            handleAction(params)
        } catch (e: Exception) {
            Logger.exception(e)
        }
        // finish runs without waiting for the coroutines the handlers started.
        finish()
    }
}
