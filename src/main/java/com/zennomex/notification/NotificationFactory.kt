/*
 * Builds Android system notifications for order, chat, support and web-link events, and shows
 * in-app notifications as a custom toast pinned to the top of the screen. Each public create
 * method picks a launch Intent, mostly from SplashActivity, and a ChannelType, then passes both to
 * createBuilder. createBuilder wraps the Intent in a PendingIntent keyed by the channel's request
 * code, registers the channel on Android O and later if it is missing, and returns a preset
 * NotificationCompat.Builder. Callers post the built Notification with showNotification under
 * their own id and remove it with cancel. The in-app path cancels the previous toast and builds
 * the new view, then shows it; the toast field is its only mutable state and is used only inside
 * posts to the main handler.
 */
package com.zennomex.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationCompat
import androidx.core.widget.ImageViewCompat
import app.notification.push.FcmMessageType
import app.order.helpers.SystemActionsHelper
import app.core3.DisplayUtils
import app.core3.ResourceProvider
import app.settings.AppPreferences
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.MainStartupAction
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.splash.SplashActivity
import icons.IconResolver
import app.notification.view.SocialAuthNotificationView
import tgf.core.constants.PaymentType

class NotificationFactory(
    private val context: Context,
    private val appUtils: SystemActionsHelper,
    private val resourceUtils: ResourceProvider,
    private val appPrefs: AppPreferences
) {

    /**
     * Holds the most recently shown toast so the next in-app notification can cancel it. It is
     * written and read only in runnables posted to mainHandler, so it is never touched off the
     * main thread.
     */
    private var toast: Toast? = null

    /**
     * Bound to the main looper so toast creation, show and cancel run on the UI thread whatever
     * thread calls showInAppNotification.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Looked up on first use and shared by cancel, showNotification and the channel checks in
     * createBuilder.
     */
    private val notificationManager by lazy { getSystemNotificationManager() }

    /**
     * Built from the context's resources only when the first non-social-auth in-app notification
     * is built.
     */
    private val iconResolver by lazy { createIconResolver() }

    /**
     * Removes a notification that showNotification posted under the same caller-chosen id; an
     * unknown id has no effect.
     */
    fun cancel(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }

    /**
     * Both posts go to the same main-looper queue, so the old toast is cancelled before the new
     * one is shown. The view itself is inflated on the calling thread.
     */
    fun showInAppNotification(notification: AppNotificationEntity) {
        cancelToastOnMain()

        val view = buildNotificationView(notification)
        mainHandler.post { showToast(view) }
    }

    /**
     * Posting again with an id that is already showing replaces that notification instead of
     * adding a second one.
     */
    fun showNotification(notificationId: Int, notification: Notification) {
        notificationManager.notify(notificationId, notification)
    }

    fun createAccelerationNotification(
        title: String?,
        notificationText: String?,
        orderId: Long,
        orderCityId: Int,
        orderPaymentType: PaymentType,
        totalPrice: Int,
        firstSum: Int,
        userSelected: Boolean,
        accelerationMoney: Int
    ): Notification {
        // Every order field is packed into the startup action, so the offer screen can open from a
        // tap with no further lookup.
        val action = MainStartupAction.ShowAcceleration2Offer(
            orderId, orderCityId, orderPaymentType, totalPrice, firstSum, userSelected, accelerationMoney
        )
        val intent = SplashActivity.startupActionIntent(context, action)
        return createBuilder(
            message = title,
            description = notificationText,
            channelType = ChannelType.ORDER_STATUS,
            resultIntent = intent
        ).build()
    }

    /**
     * Sets no sound or vibration (needAlert = false) on a low-importance channel. setOngoing keeps
     * the notification from being swiped away, and setOnlyAlertOnce stops reposts under the same
     * id from alerting again.
     */
    fun createActiveOrderNotification(content: String?, shortDescription: String?): Notification =
        createBuilder(
            message = content,
            description = shortDescription,
            channelType = ChannelType.ACTIVE_ORDER_SERVICE,
            resultIntent = MainActivity.createIntent(context).apply {
                putExtra("key_fcm_message_type", FcmMessageType.OTHER)
            },
            needAlert = false
        )
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

    fun createWebViewNotification(
        content: String?,
        shortDescription: String?,
        link: String?,
        largeImageBitmap: Bitmap? = null
    ): Notification {
        // A null link falls back to a plain splash launch. Uri.parse does not validate, so any
        // non-null string produces a deeplink intent.
        val intent =
            link?.let { SplashActivity.deeplinkIntent(context, Uri.parse(it)) } ?: SplashActivity.newIntent(context)
        // Added after the branch, so both the deeplink and the fallback intent carry the message
        // type.
        intent.putExtra("key_fcm_message_type", FcmMessageType.OTHER)
        return createBuilder(
            message = content,
            description = shortDescription,
            largeImageBitmap = largeImageBitmap,
            channelType = ChannelType.WEB_VIEW,
            resultIntent = intent
        ).build()
    }

    fun createDriverAccelerationNotification(
        title: String?,
        notificationText: String?,
        orderId: Long,
        orderCityId: Int,
        driverId: String,
        orderPaymentType: PaymentType,
        totalPrice: Int,
        firstSum: Int,
        accelerationMoney: Int
    ): Notification {
        // Same flow as createAccelerationNotification, but the driver variant carries driverId and
        // has no userSelected flag.
        val action = MainStartupAction.ShowDriverAccelerationOffer(
            orderId, orderCityId, driverId, orderPaymentType, totalPrice, firstSum, accelerationMoney
        )
        val intent = SplashActivity.startupActionIntent(context, action)
        return createBuilder(
            message = title,
            description = notificationText,
            channelType = ChannelType.ORDER_STATUS,
            resultIntent = intent
        ).build()
    }

    fun createDriverChatNotification(
        title: String?,
        message: String?,
        orderId: Long,
        orderCityId: Int,
        driverProfileId: String
    ): Notification {
        // A tap goes through the splash screen with the order, city and driver profile needed to
        // open that chat.
        val intent = SplashActivity.driverChatIntent(context, orderId, orderCityId, driverProfileId)
        return createBuilder(
            message = title,
            description = message,
            channelType = ChannelType.DRIVER_CHAT,
            resultIntent = intent
        ).build()
    }

    fun createOrderStatusNotification(
        title: String?,
        description: String?,
        orderId: Long,
        orderCityId: Int
    ): Notification {
        val intent = SplashActivity.orderChangedIntent(context, orderId)
        val builder = createBuilder(
            message = title,
            description = description,
            channelType = ChannelType.ORDER_STATUS,
            resultIntent = intent
        )
        // Zero means the id is absent. The call button needs both order and city, while the coming
        // button needs only the order. For example, orderId = 42 and orderCityId = 0 add only the
        // coming action, and orderId = 0 adds neither.
        if (orderId != 0L && orderCityId != 0) {
            addCallAction(builder, orderId, orderCityId)
        }
        if (orderId != 0L) {
            addComingAction(builder, orderId)
        }
        return builder.build()
    }

    fun createCityOrderNotification(
        title: String?,
        description: String?,
        orderId: Long,
        orderCityId: Int
    ): Notification {
        // Uses the same channel as the other order notifications, but a tap opens the flow built
        // by rateOrderIntent, which takes the order and its city.
        val intent = SplashActivity.rateOrderIntent(context, orderId, orderCityId)
        return createBuilder(
            message = title,
            description = description,
            channelType = ChannelType.ORDER_STATUS,
            resultIntent = intent
        ).build()
    }

    fun createOrderNotification(
        title: String?,
        description: String?,
        orderId: Long
    ): Notification {
        // Like createOrderStatusNotification but with no action buttons, so no city id is needed.
        val intent = SplashActivity.orderChangedIntent(context, orderId)
        return createBuilder(
            message = title,
            description = description,
            channelType = ChannelType.ORDER_STATUS,
            resultIntent = intent
        ).build()
    }

    fun createSupportNotification(
        title: String?,
        message: String?,
        orderId: Long?,
        cityId: Int
    ): Notification {
        // When the app is active, the tap opens the support chat directly with the PUSH source.
        // Otherwise it goes through the splash screen first. A null orderId is passed on in both
        // cases.
        val intent = if (appUtils.isAppStateActive()) {
            SupportChatActivity.createIntent(
                context, cityId, orderId, SupportScreenNewArgs.Source2.PUSH
            )
        } else {
            SplashActivity.supportChatIntent(context, orderId, cityId)
        }
        return createBuilder(
            message = title,
            description = message,
            channelType = ChannelType.SUPPORT,
            resultIntent = intent
        ).build()
    }

    private fun getSystemNotificationManager(): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun showToast(view: View) {
        // A new Toast is created for each call. Overwriting the field leaves only the latest one
        // reachable by cancelToast.
        toast = Toast(context)
        // Pinned to the top and stretched across the screen width
        toast?.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        toast?.duration = Toast.LENGTH_LONG
        toast?.view = view
        toast?.show()
    }

    private fun addCallAction(builder: NotificationCompat.Builder, orderId: Long, orderCityId: Int) {
        val intent = NotificationHandleActivity.createIntent(
            context, NotificationActionParams.CallActionParams(orderId, orderCityId)
        )
        // An even request code derived from the order id here and 1 in addComingAction keep the
        // two action intents apart from each other, and each order's call button apart from
        // another order's. Reusing a code would let FLAG_UPDATE_CURRENT overwrite the other
        // action's extras, and FLAG_ONE_SHOT makes each button usable once.
        val contentIntent = PendingIntent.getActivity(context, orderId.hashCode() shl 1, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        // An icon id of 0 adds the button without an icon.
        builder.addAction(0, resourceUtils.getString(R.string.common_call), contentIntent)
    }

    private fun addComingAction(builder: NotificationCompat.Builder, orderId: Long) {
        val intent = NotificationHandleActivity.createIntent(
            context, NotificationActionParams.CameOutActionParams(orderId)
        )
        // The intent carries CameOutActionParams, so NotificationHandleActivity receives the order
        // id for the coming action.
        val contentIntent = PendingIntent.getActivity(context, 1, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        builder.addAction(0, resourceUtils.getString(R.string.common_im_coming), contentIntent)
    }

    private fun createIconResolver(): IconResolver = IconResolver(context.resources)

    /**
     * With clipping turned off, child content may draw outside the frame's bounds and padding. The
     * 16dp side padding keeps the card away from the screen edges.
     */
    private fun createLayout(): FrameLayout {
        return FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }
    }

    /**
     * Social auth notifications skip the themed layout entirely. Every other case inflates the day
     * or night layout and applies the per-theme colors. A null color keeps the layout's default,
     * and a blank title or subtitle, or an unresolvable icon, hides that view.
     */
    private fun buildNotificationView(notification: AppNotificationEntity): View {
        val root = createLayout()
        if (notification.isSocialAuthSuccessNotification) {
            root.addView(createSocialAuthView(notification))
            return root
        }

        val nightModeOn = appPrefs.isDarkThemeEnabled
        // Inflating with a null root drops the XML root's layout_* params, so the FrameLayout
        // applies its default params when the view is added.
        root.addView(LayoutInflater.from(context).inflate(
            if (nightModeOn) R.layout.layout_app_notification_night else R.layout.layout_app_notification, null
        ))

        notification.getBackgroundColor(nightModeOn)?.let {
            root.findViewById<CardView>(R.id.card).setCardBackgroundColor(it)
        }

        root.findViewById<TextView>(R.id.title).also {
            it.text = notification.title
            notification.getTitleColor(nightModeOn)?.let(it::setTextColor)
            it.setVisible(!notification.title.isNullOrBlank())
        }

        root.findViewById<TextView>(R.id.subtitle).also {
            it.text = notification.subtitle
            notification.getSubtitleColor(nightModeOn)?.let(it::setTextColor)
            // The layout is freshly inflated on every call, so gravity only needs setting when the
            // flag is on and never needs resetting.
            if (notification.isSubtitleGravityCenter) it.gravity = Gravity.CENTER_HORIZONTAL
            it.setVisible(!notification.subtitle.isNullOrBlank())
        }

        root.findViewById<ImageView>(R.id.icon).also {
            // The resolver returns null for an icon it does not know. The tint is applied only
            // when an image was actually set.
            val iconResId = iconResolver.getIconResId(notification.icon)
            if (iconResId != null) {
                it.setImageResource(iconResId)
                notification.getIconTintColor(nightModeOn)?.let { tintColor ->
                    ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(tintColor))
                }
            }
            it.setVisible(iconResId != null)
        }

        return root
    }

    private fun createSocialAuthView(notification: AppNotificationEntity): View =
        SocialAuthNotificationView(context).also { it.setNotification(notification) }

    private fun cancelToastOnMain() {
        mainHandler.post { cancelToast() }
    }

    private fun cancelToast() {
        toast?.cancel()
    }

    /**
     * The content PendingIntent is keyed by the channel's request code. Two notifications on one
     * channel whose intents differ only in extras therefore share one PendingIntent, and
     * FLAG_UPDATE_CURRENT gives it the extras of the latest call.
     */
    private fun createBuilder(
        message: String?,
        description: String?,
        largeImageBitmap: Bitmap? = null,
        channelType: ChannelType,
        resultIntent: Intent,
        needAlert: Boolean = true
    ): NotificationCompat.Builder {
        val requestCode = channelType.requestCode
        val contentIntent = PendingIntent.getActivity(
            context, requestCode, resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Channels exist only from Android O. An existing channel is left as it is, so changing a
        // ChannelType's importance or name does not reach devices where that channel was already
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = channelType.importance
            if (notificationManager.getNotificationChannel(channelType.channelId) == null) {
                val channel = NotificationChannel(
                    channelType.channelId,
                    resourceUtils.getString(channelType.channelName),
                    importance
                )
                channel.description = resourceUtils.getString(channelType.channelDescription)
                notificationManager.createNotificationChannel(channel)
            }
        }

        // PRIORITY_HIGH controls alerting before Android O, where channel importance does not
        // apply. The description is used both as the collapsed text and as the expanded
        // BigTextStyle text.
        val builder = NotificationCompat.Builder(context, channelType.channelId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(message)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(largeImageBitmap)
            .setColor(resourceUtils.getColor(R.color.amethyst))
            .setChannelId(channelType.channelId)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setContentText(description)
            .setStyle(NotificationCompat.BigTextStyle().bigText(description))

        // The vibrate pattern alternates delay and vibrate durations. With alerts, {1000, 1000}
        // waits one second and then vibrates for one second, on top of the default sound and
        // lights. Without alerts, only lights are kept and {0} leaves the pattern without any
        // vibrate period.
        if (needAlert) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
            builder.setVibrate(longArrayOf(1000, 1000))
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            builder.setVibrate(longArrayOf(0))
        }

        return builder
    }

    /**
     * The request codes 0 to 5 differ across all six channels, which keeps their content
     * PendingIntents apart. Importance, name and description are read only when the channel is
     * first created.
     */
    enum class ChannelType(
        val channelId: String,
        val importance: Int,
        val channelName: Int,
        val channelDescription: Int,
        val requestCode: Int
    ) {
        WEB_VIEW(
            channelId = "cm.web_view_channel",
            importance = NotificationManager.IMPORTANCE_DEFAULT,
            channelName = R.string.notifications_channel_webview_name,
            channelDescription = R.string.notifications_channel_webview_description,
            requestCode = 0
        ),
        RECEIPT(
            channelId = "cm.fiscal_receipt_channel",
            importance = NotificationManager.IMPORTANCE_DEFAULT,
            channelName = R.string.notifications_channel_fiscal_receipt_name,
            channelDescription = R.string.notifications_channel_fiscal_receipt_description,
            requestCode = 1
        ),
        SUPPORT(
            channelId = "cm.support_channel",
            importance = NotificationManager.IMPORTANCE_DEFAULT,
            channelName = R.string.notifications_channel_support_chat_name,
            channelDescription = R.string.notifications_channel_support_chat_description,
            requestCode = 2
        ),
        ORDER_STATUS(
            channelId = "cm.order_state_channel",
            importance = NotificationManager.IMPORTANCE_HIGH,
            channelName = R.string.notifications_channel_statuses_name,
            channelDescription = R.string.notifications_channel_statuses_description,
            requestCode = 3
        ),
        ACTIVE_ORDER_SERVICE(
            channelId = "cm.active_order_service",
            importance = NotificationManager.IMPORTANCE_LOW,
            channelName = R.string.notifications_channel_foreground_service_name,
            channelDescription = R.string.notifications_channel_foreground_service_description,
            requestCode = 4
        ),
        DRIVER_CHAT(
            channelId = "cm.driver_chat_messages",
            importance = NotificationManager.IMPORTANCE_HIGH,
            channelName = R.string.notifications_channel_driver_chat_name,
            channelDescription = R.string.notifications_channel_driver_chat_description,
            requestCode = 5
        )
    }

    companion object {
        /**
         * Converted to pixels once per class load and used for both the left and right padding in
         * createLayout.
         */
        private val horizontalPadding = DisplayUtils.dpToPx(16f)
    }
}
