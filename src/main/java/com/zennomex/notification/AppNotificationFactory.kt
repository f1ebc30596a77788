package com.zennomex.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.NotificationManager.IMPORTANCE_LOW
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import calls.CallUtils
import com.zennomex.R
import com.zennomex.entity.FcmMessageType
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.MainStartupAction
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.splash.SplashActivity
import designsystem.DesignSystemHolder
import app.helpers.DeviceHelper
import app.core.resources.ResourceProvider
import app.settings.AppPreferences
import tgf.core.constants.PaymentType

/**
 * context creates every Intent and PendingIntent and looks up the system service; appUtils decides
 * the support-chat route, and resourceUtils resolves every string and color.
 */
class AppNotificationFactory(
    private val context: Context,
    private val appUtils: DeviceHelper,
    private val resourceUtils: ResourceProvider,
    private val appPrefs: AppPreferences,
) {

    companion object {
        /**
         * Extra key set on the web-view and active-order-service intents, each time with
         * FcmMessageType.OTHER.
         */
        private const val EXTRA_NOTIFICATION_MESSAGE_TYPE = "extra_notification_message_type"
    }

    /**
     * Looked up on first use, then reused for channel lookup, channel creation, notify and cancel.
     */
    private val notificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val callUtils by lazy { CallUtils(DesignSystemHolder.api.kit) }

    /**
     * Each entry ties a channel id to its importance, its name and description string resources,
     * and the request code that buildNotification gives the content PendingIntent. Codes 0 to 5
     * are distinct, so notifications on different channels never share a content PendingIntent,
     * while notifications on one channel share a code.
     */
    enum class NotificationChannelType(
        val channelId: String,
        val importance: Int,
        channelNameRes: Int,
        channelDescriptionRes: Int,
        val requestCode: Int
    ) {
        WEB_VIEW(
            "cm.web_view_channel",
            IMPORTANCE_DEFAULT,
            R.string.notifications_channel_webview_name,
            R.string.notifications_channel_webview_description,
            0
        ),
        RECEIPT(
            "cm.fiscal_receipt_channel",
            IMPORTANCE_DEFAULT,
            R.string.notifications_channel_fiscal_receipt_name,
            R.string.notifications_channel_fiscal_receipt_description,
            1
        ),
        SUPPORT(
            "cm.support_channel",
            IMPORTANCE_DEFAULT,
            R.string.notifications_channel_support_chat_name,
            R.string.notifications_channel_support_chat_description,
            2
        ),
        ORDER_STATUS(
            "cm.order_state_channel",
            IMPORTANCE_HIGH,
            R.string.notifications_channel_statuses_name,
            R.string.notifications_channel_statuses_description,
            3
        ),
        ACTIVE_ORDER_SERVICE(
            "cm.active_order_service",
            IMPORTANCE_LOW,
            R.string.notifications_channel_foreground_service_name,
            R.string.notifications_channel_foreground_service_description,
            4
        ),
        DRIVER_CHAT(
            "cm.driver_chat_messages",
            IMPORTANCE_HIGH,
            R.string.notifications_channel_driver_chat_name,
            R.string.notifications_channel_driver_chat_description,
            5
        );

        /**
         * These hold string resource ids, not text; buildNotification resolves them only when the
         * channel is first created.
         */
        val channelName: Int = channelNameRes
        val channelDescription: Int = channelDescriptionRes
    }

    /**
     * Adds a Call button that opens NotificationHandleActivity with the order and city ids, where
     * the driver's phone is fetched.
     */
    private fun addCallAction(builder: NotificationCompat.Builder, orderId: Long, cityId: Int) {
        val callActionParams = NotificationActionParams.CallActionParams(orderId, cityId)
        val intent =
            NotificationHandleActivity.createIntent(context, callActionParams)
        // The request code is even and derived from the order id, so it differs from the came-out
        // action's 1. Both intents target the same activity with no data, so equal codes would
        // make FLAG_UPDATE_CURRENT give both buttons the last params. Each order gets its own
        // PendingIntent, so a newer order's params do not replace those on a button still shown.
        // FLAG_ONE_SHOT allows a single send; FLAG_IMMUTABLE fixes the extras once created.
        val callAction = PendingIntent.getActivity(
            context,
            orderId.hashCode() shl 1,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.addAction(
            0,
            resourceUtils.getString(R.string.common_call),
            callAction
        )
    }

    private fun addImComingAction(builder: NotificationCompat.Builder, orderId: Long) {
        val imComingActionParams = NotificationActionParams.CameOutActionParams(orderId)
        val intent = NotificationHandleActivity.createIntent(context, imComingActionParams)
        val imComingAction = PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.addAction(
            0,
            resourceUtils.getString(R.string.common_im_coming),
            imComingAction
        )
    }

    /**
     * Returns the builder rather than a Notification, so callers can add buttons or flags before
     * build(). FLAG_UPDATE_CURRENT makes an existing PendingIntent with a matching intent and
     * request code take the new extras.
     */
    private fun buildNotification(
        message: String?,
        description: String?,
        bitmap: Bitmap? = null,
        channel: NotificationChannelType,
        intent: Intent,
        needAlert: Boolean = true,
    ): NotificationCompat.Builder {
        val pendingIntent = PendingIntent.getActivity(
            context,
            channel.requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // create the required notification channel if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelImportance: Int = channel.importance
            // Creation is skipped when the id already exists; Android keeps a channel's importance
            // once it is created, so editing the importance in NotificationChannelType does not
            // change a channel that is already installed.
            if (notificationManager.getNotificationChannel(channel.channelId) == null) {
                val notificationChannel = NotificationChannel(
                    channel.channelId,
                    resourceUtils.getString(channel.channelName),
                    channelImportance
                )
                notificationChannel.description = resourceUtils.getString(channel.channelDescription)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
        // setPriority(1) is NotificationCompat.PRIORITY_HIGH and only matters below Android O; on
        // O and later the channel importance governs. Auto-cancel removes the notification once
        // its content is tapped.
        return NotificationCompat.Builder(context, channel.channelId)
            .setPriority(1)
            .setContentTitle(message)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(bitmap)
            .setColor(resourceUtils.getColor(R.color.amethyst))
            .setChannelId(channel.channelId)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setContentText(description)
            .setStyle(NotificationCompat.BigTextStyle().bigText(description)).apply {
                // With needAlert, all defaults apply and the pattern waits 1000 ms, then vibrates
                // 1000 ms. Otherwise only the default lights apply, and longArrayOf(0) holds no
                // vibrating segment.
                if (needAlert) {
                    setDefaults(Notification.DEFAULT_ALL)
                    setVibrate(longArrayOf(1000, 1000))
                } else {
                    setDefaults(Notification.DEFAULT_LIGHTS)
                    setVibrate(longArrayOf(0))
                }
            }
    }

    fun cancelNotification(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }

    /**
     * Posting again under an id that is already shown replaces that notification instead of adding
     * a second one.
     */
    fun showNotification(notificationId: Int, notification: Notification) {
        notificationManager.notify(notificationId, notification)
    }

    /**
     * A non-null deeplink is parsed into a Uri for the splash intent; a null one opens the plain
     * splash. The bitmap becomes the large icon.
     */
    fun createWebViewNotification(
        message: String?,
        description: String?,
        deeplink: String?,
        bitmap: Bitmap?
    ): Notification {
        val intent = if (deeplink == null) {
            SplashActivity.newIntent(context)
        } else {
            SplashActivity.deeplinkIntent(context, Uri.parse(deeplink))
        }.apply {
            // The Parcelable cast makes the call resolve to the Parcelable overload of putExtra.
            putExtra(
                EXTRA_NOTIFICATION_MESSAGE_TYPE,
                FcmMessageType.OTHER as Parcelable
            )
        }
        return buildNotification(message, description, bitmap, NotificationChannelType.WEB_VIEW, intent)
            .build()
    }

    /**
     * Users whom appUtils reports as returning go straight to SupportChatActivity, marked as
     * coming from a push. Others go through SplashActivity with the same ids. orderId may be null
     * here.
     */
    fun createSupportNotification(message: String?,
                                         description: String?,
                                         orderId: Long?,
                                         cityId: Int
    ): Notification {
        val intent = if (appUtils.isReturningUser) {
            SupportChatActivity.createIntent(
                context,
                cityId = cityId,
                orderId = orderId,
                from = SupportScreenNewArgs.Source2.PUSH
            )
        } else {
            SplashActivity.supportChatIntent(
                context,
                orderId,
                cityId
            )
        }
        return buildNotification(message, description, null, NotificationChannelType.SUPPORT, intent)
            .build()
    }

    /**
     * Shares the ORDER_STATUS channel, and so request code 3, with the status, info and
     * acceleration notifications.
     */
    fun createOrderNotification(
        message: String?,
        description: String?,
        orderId: Long,
        cityId: Int
    ): Notification {
        val intent =
            SplashActivity.rateOrderIntent(context, orderId, cityId)
        return buildNotification(message, description, null, NotificationChannelType.ORDER_STATUS, intent)
            .build()
    }

    fun createOrderStatusNotification(
        message: String?,
        description: String?,
        orderId: Long,
        orderCityId: Int
    ): Notification {
        val intent =
            SplashActivity.orderChangedIntentNullable(context, orderId)
        val builder = buildNotification(message, description, null, NotificationChannelType.ORDER_STATUS, intent)
        if (orderId != 0L && orderCityId != 0) {
            addCallAction(builder, orderId, orderCityId)
        }
        if (orderId != 0L) {
            addImComingAction(builder, orderId)
        }
        return builder.build()
    }

    fun createOrderInfoNotification(
        message: String?,
        description: String?,
        orderId: Long
    ): Notification {
        val intent =
            SplashActivity.orderChangedIntent(context, orderId)
        return buildNotification(message, description, null, NotificationChannelType.ORDER_STATUS, intent)
            .build()
    }

    /**
     * Builds an ongoing, quiet notification on the low-importance channel. setOngoing keeps the
     * user from swiping it away, and setOnlyAlertOnce keeps re-posts under the same id from
     * alerting again. A tap opens MainActivity directly.
     */
    fun createActiveOrderServiceNotification(
        message: String?,
        description: String?
    ): Notification {
        val intent = MainActivity.createIntent(context).apply {
            putExtra(EXTRA_NOTIFICATION_MESSAGE_TYPE, FcmMessageType.OTHER as Parcelable)
        }
        return buildNotification(
            message,
            description,
            null,
            NotificationChannelType.ACTIVE_ORDER_SERVICE,
            intent,
            needAlert = false
        ).setOngoing(true).setOnlyAlertOnce(true).build()
    }

    /**
     * The offer data travels inside the MainStartupAction that SplashActivity puts in its intent;
     * the prices pass through unchanged.
     */
    fun createDriverAccelerationNotification(
        message: String?,
        description: String?,
        orderId: Long,
        cityId: Int,
        driverId: String,
        paymentType: PaymentType,
        totalPrice: Int,
        firstPaymentPrice: Int,
        accelerationPrice: Int,
    ): Notification {
        val startupAction = MainStartupAction.ShowDriverAccelerationOffer(
            orderId,
            cityId,
            driverId,
            paymentType,
            totalPrice,
            firstPaymentPrice,
            accelerationPrice
        )
        val intent = SplashActivity.startupActionIntent(context, startupAction)
        return buildNotification(message, description, null, NotificationChannelType.ORDER_STATUS, intent)
            .build()
    }

    /**
     * Follows the same path as the driver acceleration offer, but with no driver id and with
     * orderInCity added.
     */
    fun createAccelerationOfferNotification(
        message: String?,
        description: String?,
        orderId: Long,
        cityId: Int,
        paymentType: PaymentType,
        totalPrice: Int,
        firstPaymentPrice: Int,
        orderInCity: Boolean,
        accelerationPrice: Int,
    ): Notification {
        val startupAction = MainStartupAction.ShowAcceleration2Offer(
            orderId,
            cityId,
            paymentType,
            totalPrice,
            firstPaymentPrice,
            orderInCity,
            accelerationPrice
        )
        val intent = SplashActivity.startupActionIntent(context, startupAction)
        return buildNotification(message, description, null, NotificationChannelType.ORDER_STATUS, intent)
            .build()
    }

    /**
     * title becomes the content title and message the body text, on the high-importance
     * DRIVER_CHAT channel.
     */
    fun createDriverChatNotification(
        title: String?,
        message: String?,
        orderId: Long,
        cityId: Int,
        driverId: String
    ): Notification {
        val intent = SplashActivity.driverChatIntent(context, orderId, cityId, driverId)
        return buildNotification(title, message, null, NotificationChannelType.DRIVER_CHAT, intent)
            .build()
    }
}
