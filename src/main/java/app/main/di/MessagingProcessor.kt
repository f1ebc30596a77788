/*
 * Turns incoming push payloads into typed push messages, updates order state from them, and offers
 * each message to the registered callbacks. When no callback claims a message, it shows a system
 * notification or runs a debug command instead. The constructor injects its dependencies, then
 * subscribes on a main-dispatcher scope to the lifecycle, authorization and two chat-state flows.
 * Those flows keep isAuthorized current, trigger token resends and cancel the chat notification.
 * Token sends are gated by foreground state, authorization and a one-day interval, and at most one
 * send job runs at a time.
 */
package app.main.di

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import app.adapter.ToggleViewFactory
import auth.AuthInteractor
import app.blacklist.UserSettings
import app.di.singletons.InAppNotificationStore
import app.core3.DeviceUuid
import app.core3.FeatureFlags
import app.core3.ResourceProvider
import debugcommand.AddressesCommand
import debugcommand.ClearCacheCommand
import debugcommand.ClearLogsCommand
import debugcommand.EraseDswCommand
import debugcommand.SendInfoCommand
import debugcommand.SendLogCommand
import debugcommand.ShowConsoleLogCommand
import app.di.AppComponentHolder
import app.informationscreen.di.OrderService
import app.log.FileLogger
import app.messaging2.MessagingInteractor
import app.notification4.NotificationBase
import app.notification4.NotificationDataMap
import app.notification4.NotificationPayload
import app.notification4.NotificationPlaceholder
import app.order.helpers.SystemActionsHelper
import app.order.interactor.AccelerationInteractor
import app.order2.OrderEventType
import app.payment.data.LogsRepository
import app.settings.AppPreferences
import app.push.message.CarAssignedCompactMessage
import app.push.message.CarAssignedMessage
import app.push.message.ClientAlertMessage
import app.push.message.ClientNoticeMessage
import app.push.message.ClientNotification
import app.push.message.ClientPush
import app.push.message.ClientReminderMessage
import app.push.message.CommandMessage
import app.push.message.DriverAssignedMessage
import app.push.message.DriverMessage
import app.push.message.MessageParser
import app.push.message.NotificationTextMessage
import app.push.message.OrderCompletedMessage
import app.push.message.OrderFinishedPush
import app.push.message.OrderPlacedMessage
import app.push.message.PushMessage
import app.push.message.SimplePush
import app.push.message.SimpleTextMessage
import regions.RegionsInteractor
import logging.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zennomex.R
import com.zennomex.notification.NotificationFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.chat.files.ChatMessagesController
import tgf.core.chat.domain.controller.ChatStateController
import app.lifecycle.AppLifecycleObservable
import app.lifecycle.AppState as AppLifecycleState
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Instances must be created only after AppComponentHolder.appComponent exists, because the
 * constructor injects every lateinit field from it before anything else.
 */
class MessagingProcessor {
    @Inject lateinit var context: Context
    @Inject lateinit var orderInteractor: OrderService
    @Inject lateinit var orderAccelerationInteractor: AccelerationInteractor
    @Inject lateinit var authInteractor: AuthInteractor
    @Inject lateinit var appPrefs: AppPreferences
    @Inject lateinit var dataStore: UserSettings
    @Inject lateinit var appUtils: SystemActionsHelper
    @Inject lateinit var notificationManager: NotificationFactory
    @Inject lateinit var messagingInteractor: MessagingInteractor
    @Inject lateinit var configProvider: InAppNotificationStore
    @Inject lateinit var chatStateController: ChatStateController
    @Inject lateinit var chatMessagesController: ChatMessagesController
    @Inject lateinit var appLifecycleObservable: AppLifecycleObservable
    @Inject lateinit var deviceUUID: DeviceUuid
    @Inject lateinit var fileLogger: FileLogger
    @Inject lateinit var resourceUtils: ResourceProvider
    @Inject lateinit var logsRepository: LogsRepository
    /**
     * Used only by command pushes, to reset it or to replace its address list.
     */
    @Inject lateinit var repositoryConfigWatcher: ToggleViewFactory

    /**
     * SupervisorJob keeps one failed child, such as a log upload, from cancelling the flow
     * subscriptions or other jobs in this scope; Dispatchers.Main runs collectors and launched
     * blocks on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Notification building after a suspend call is posted through this handler, so it runs as a
     * later main-loop message.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Registration order is the order in which dispatchMessage asks the callbacks; addCallback
     * keeps the list free of duplicates by equals.
     */
    private val callbacks: MutableList<MessagingCallback> = mutableListOf()

    /**
     * Holds the latest token-send coroutine so resendTokenIfNeeded can skip starting a second send
     * while one is still active.
     */
    private var resendTokenJob: Job? = null
    /**
     * Mirrors the last value from the authorization flow; it stays false until that flow emits, so
     * no token is sent before then.
     */
    private var isAuthorized = false

    companion object {}

    constructor() {
        // Injection has to run before the subscriptions below, since they read lateinit fields
        // that would throw UninitializedPropertyAccessException if unset.
        AppComponentHolder.appComponent.inject(this)

        appLifecycleObservable
            .state
            .onEach(::onAppLifecycleStateChanged)
            .launchIn(scope)

        authInteractor
            .observeAuthorization()
            .onEach(::onAuthorizationStateChanged)
            .launchIn(scope)

        // Each emission from the active-order chat flow can cancel notification id 7, which the
        // driver chat notification uses.
        chatStateController
            .activeOrderState
            .onEach(::onDriverChatStateChanged)
            .launchIn(scope)

        // The support chat flow cancels the same id 7, because support pushes also use that id.
        chatStateController
            .chatOpenedState
            .onEach(::onOkkChatStateChanged)
            .launchIn(scope)
    }

    /**
     * Shows the acceleration notification under id 9, but only if the order id is non-zero and
     * accelerationPrice is above zero. A null or empty title falls back to the application name,
     * so a title of "" displays as the app name.
     */
    private fun showAlertNotification(message: OrderPlacedMessage) {
        if (message.orderId != 0L && message.accelerationPrice > 0) {
            val pushName = message.notificationTitle.takeUnless { it.isNullOrEmpty() }
                ?: resourceUtils.getString(R.string.application_name)
            val pushText = message.notificationText

            val pushNotification = notificationManager.createAccelerationNotification(
                title = pushName,
                text = pushText,
                orderId = message.orderId,
                cityId = message.orderCityId,
                paymentType = message.paymentType,
                fullPrice = message.totalPrice,
                prepayPrice = message.firstPaymentPrice,
                isCityTariff = message.orderInCity,
                accelerationPrice = message.accelerationPrice
            )

            notificationManager.showNotification(
                9,
                pushNotification
            )
        }
    }

    /**
     * Object commands match by equality and command classes by type. ClearCacheCommand does
     * nothing. The log and info senders suspend, so they run in the scope. runCatching keeps a
     * failing device report or upload inside that coroutine instead of letting it escape.
     */
    private fun handleCmdPush(cmd: CommandMessage) {
        when (val command = cmd.command) {
            EraseDswCommand -> {
                repositoryConfigWatcher.reset()
            }
            is AddressesCommand -> {
                val addresses = command.addresses
                repositoryConfigWatcher.updateAddresses(addresses)
            }
            ClearCacheCommand -> {
                // ignored
            }
            ClearLogsCommand -> {
                fileLogger.clear()
            }
            ShowConsoleLogCommand -> {
                scope.launch {
                    fileLogger.sendPending()
                }
            }
            is SendLogCommand -> {
                scope.launch {
                    fileLogger.sendLogs(command.addDays)
                }
            }
            SendInfoCommand -> {
                scope.launch {
                    runCatching {
                        val report = appUtils.getDeviceReport()
                        logsRepository.sendLogs("Rideway app info", report)
                    }
                }
            }
        }
    }

    /**
     * The device UUID goes to the parser together with the text; a null parse result drops the
     * message without any further action.
     */
    private fun processDataText(data: String) {
        MessageParser.parseMessage(deviceUUID.uuid, data)?.let(::dispatchMessage)
    }

    private fun processDataMap(data: Map<String, String>) {
        MessageParser.parseFromMap(deviceUUID.uuid, data)?.let(::dispatchMessage)
    }

    /**
     * driverId is a string, so its zero case is compared against "0". Both it and the order id
     * must be non-zero before anything is shown under id 10, and the title falls back to the app
     * name.
     */
    private fun showDriverNotification(message: DriverAssignedMessage) {
        if (message.orderId != 0L && message.driverId != "0") {
            val pushName = message.notificationTitle.takeUnless { it.isNullOrEmpty() }
                ?: resourceUtils.getString(R.string.application_name)
            val pushText = message.notificationText

            val pushNotification = notificationManager.createDriverAccelerationNotification(
                title = pushName,
                text = pushText,
                orderId = message.orderId,
                cityId = message.orderCityId,
                driverId = message.driverId,
                paymentType = message.paymentType,
                fullPrice = message.totalPrice,
                prepayPrice = message.firstPaymentPrice,
                accelerationPrice = message.accelerationPrice
            )

            notificationManager.showNotification(
                10,
                pushNotification
            )
        }
    }

    /**
     * Skips orders whose chat is currently active. The stored-message check by messageId makes a
     * duplicate delivery of the same message return early, before storing or notifying. The
     * notification is built on the main looper and shown under id 7, which the chat-state
     * subscriptions cancel.
     */
    private fun handleDriverChatPush(message: DriverMessage) {
        val orderId = message.orderId
        val driverId = message.driverId
        val cityId = message.orderCityId

        if (orderId != 0L && driverId != "0" && !chatStateController.isActiveOrder(orderId)) {
            scope.launch {
                if (chatMessagesController.isMessageStored(orderId, message.messageId)) {
                    return@launch
                }
                chatMessagesController.storeDriverMessage(orderId)
                mainHandler.post {
                    val pushNotification =
                        notificationManager.createDriverChatNotification(
                            title = resourceUtils.getString(R.string.application_name),
                            text = message.message,
                            orderId = orderId,
                            cityId = cityId,
                            driverId = driverId
                        )
                    notificationManager.showNotification(7, pushNotification)
                }
            }
        }
    }

    /**
     * If the title or body is non-empty, the payload is shown as a notification, with an image
     * when the URL is not blank. Otherwise it is treated as data: non-empty text wins over the
     * map. For example, title null, body "" and data "x" goes to processDataText, and the map is
     * ignored.
     */
    private fun handleNotificationMessage(message: NotificationPayload) {
        val title: String? = message.title
        val body: String? = message.body
        if (null != title && title.isNotEmpty() || null != body && !body.isEmpty()) {
            val imageUrl = message.imageUrl?.toString()
            if (!imageUrl.isNullOrBlank()) {
                // A failed image load still shows the notification without a bitmap. onLoadCleared
                // does nothing because the bitmap only feeds the notification and no view holds
                // it.
                val imageTarget: CustomTarget<Bitmap> =
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            showNotificationMessage(message, bitmap)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            showNotificationMessage(message)
                        }
                    }
                // Glide's into() must be called on the main thread, so the load is posted to the
                // main looper.
                Handler(Looper.getMainLooper()).post {
                    loadNotificationImage(imageUrl, imageTarget)
                }
            } else {
                this.showNotificationMessage(message)
            }
        } else {
            val data = message.data
            if (null != data && !data.isEmpty()) {
                processDataText(data)
            } else if (message.dataMap.isNotEmpty()) {
                processDataMap(message.dataMap)
            }
        }
    }

    private fun loadNotificationImage(url: String, target: CustomTarget<Bitmap>) {
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(target)
    }

    /**
     * Builds one of four notification kinds and shows the result under id 1, with titles falling
     * back to the app name. dispatchMessage routes only those four types here. Any other type
     * throws in debug mode and yields null otherwise, so nothing is shown.
     */
    private fun handleOrderStatusPush(message: PushMessage) {
        val pushNotification = when (message) {
            is CarAssignedMessage -> {
                val cityId = message.orderCityId
                val pushName = if (!message.notificationTitle.isNullOrEmpty())
                    message.notificationTitle
                else
                    resourceUtils.getString(R.string.application_name)
                notificationManager.createOrderStatusNotification(
                    title = pushName,
                    text = message.notificationText,
                    orderId = message.orderId,
                    cityId = cityId
                )
            }
            is CarAssignedCompactMessage -> {
                val pushName = if (!message.notificationTitle.isNullOrEmpty()) {
                    message.notificationTitle
                } else {
                    resourceUtils.getString(R.string.application_name)
                }
                notificationManager.createOrderNotification(
                    title = pushName,
                    text = message.notificationText,
                    orderId = message.orderId
                )
            }
            is OrderCompletedMessage -> {
                val title = if (!message.notificationTitle.isNullOrEmpty()) {
                    message.notificationTitle
                } else {
                    resourceUtils.getString(R.string.application_name)
                }
                notificationManager.createOrderNotification(
                    title = title,
                    text = message.notificationText,
                    orderId = message.orderId
                )
            }
            is OrderFinishedPush -> {
                val title = if (!message.notificationTitle.isNullOrEmpty()) {
                    message.notificationTitle
                } else {
                    resourceUtils.getString(R.string.application_name)
                }
                notificationManager.createCityOrderNotification(
                    title = title,
                    text = message.notificationText,
                    orderId = message.orderId,
                    cityId = message.orderCityId
                )
            }
            else -> {
                if (FeatureFlags.isDebugMode) throw Exception("Unprocessed order status push ${message::class.java.simpleName} in MessagingProcessor::class")
                null
            }
        }
        pushNotification?.let { notificationManager.showNotification(1, it) }
    }

    /**
     * Does nothing while the support chat is open. Otherwise it loads support messages before
     * posting the notification under id 7, with the current region taken from RegionsInteractor.
     */
    private fun handleSupportPush(message: SimpleTextMessage) {
        if (chatStateController.isChatOpened) {
            return
        }

        scope.launch {
            chatMessagesController.loadOkkMessages()

            mainHandler.post {
                val pushNotification =
                    notificationManager.createSupportNotification(
                        title = resourceUtils.getString(R.string.application_name),
                        text = message.message,
                        actions = null,
                        region = RegionsInteractor.currentRegion()
                    )
                notificationManager.showNotification(7, pushNotification)
            }
        }
    }

    /**
     * Runs for every parsed message before the callbacks, whether or not anything is displayed.
     * Each of four push types maps to a fixed OrderEventType for its order, DriverAssignedMessage
     * clears that order's acceleration offers, and an order id of 0 skips the update.
     */
    private fun updateOrderState(message: PushMessage) {
        when (message) {
            is CarAssignedCompactMessage -> {
                if (message.orderId != 0L) {
                    orderInteractor.selectOrderType(message.orderId, OrderEventType.DRIVER_ASSIGNED)
                }
            }
            is CarAssignedMessage -> {
                if (message.orderId != 0L) {
                    orderInteractor.selectOrderType(message.orderId, OrderEventType.DRIVER_ARRIVED)
                }
            }
            is OrderCompletedMessage -> {
                if (message.orderId != 0L) {
                    orderInteractor.selectOrderType(message.orderId, OrderEventType.ORDER_CANCELLED)
                }
            }
            is OrderFinishedPush -> {
                if (message.orderId != 0L) {
                    orderInteractor.selectOrderType(message.orderId, OrderEventType.ORDER_COMPLETED)
                }
            }
            is DriverAssignedMessage -> {
                if (message.orderId != 0L) {
                    orderAccelerationInteractor.clearOffers(message.orderId)
                }
            }
        }
    }

    /**
     * Each move to foreground rechecks whether the token needs sending.
     */
    private fun onAppLifecycleStateChanged(newState: AppLifecycleState) {
        if (newState === AppLifecycleState.FOREGROUND) resendTokenIfNeeded()
    }

    /**
     * Signing out sets the last-send time to -1. Any current time minus -1 exceeds 86,400,000 ms,
     * so the next authorized foreground check sends the token at once.
     */
    private fun onAuthorizationStateChanged(isAuth: Boolean) {
        isAuthorized = isAuth
        if (isAuth) {
            resendTokenIfNeeded()
        } else {
            appPrefs.setGcmTokenLastSend(-1L)
        }
    }

    /**
     * runCatching stops a failing cancel from throwing out of the collector, which would end this
     * launchIn subscription.
     */
    private fun onDriverChatStateChanged(newState: ChatStateController.DriverChatStateWrapper) {
        runCatching {
            if (newState.isActive) {
                notificationManager.cancel(7)
            }
        }
    }

    /**
     * Only a transition to open acts; closing the support chat leaves notifications as they are.
     */
    private fun onOkkChatStateChanged(isActive: Boolean) {
        runCatching {
            if (isActive) {
                // Cancels id 7 when the support chat opens, since support pushes are shown
                // under id 7.
                notificationManager.cancel(7)
            }
        }
    }

    /**
     * Every callback is invoked even after one returns true, because the call sits left of the ||
     * and is never short-circuited. For example, if A returns true and B returns false, both run
     * and processed ends true. A processed message gets no default handling and no server
     * callback.
     */
    private fun dispatchMessage(message: PushMessage) {
        updateOrderState(message)
        var processed = false
        callbacks.forEach { callback ->
            processed = callback.onPushMessage(message) || processed
        }
        if (!processed) {
            when (message) {
                is CarAssignedMessage, is CarAssignedCompactMessage, is OrderCompletedMessage,
                is OrderFinishedPush -> {
                    handleOrderStatusPush(message)
                }
                is ClientNoticeMessage -> {
                    showNotification(message.notificationTitle, message.notificationText)
                }
                is CommandMessage -> {
                    handleCmdPush(message)
                }
                is ClientAlertMessage -> {
                    showNotification(message.notificationTitle, message.notificationText)
                }
                is ClientReminderMessage -> {
                    showNotification(message.notificationTitle, message.notificationText)
                }
                is NotificationTextMessage -> {
                    showNotification(null, message.notificationText)
                }
                is SimpleTextMessage -> {
                    handleSupportPush(message)
                }
                is DriverMessage -> {
                    handleDriverChatPush(message)
                }
                is ClientPush -> {
                    showNotification(message.notificationTitle, message.notificationText)
                }
                is ClientNotification -> {
                    showNotification(message.notificationTitle, message.notificationText)
                }
                is SimplePush -> {
                    showNotification(message.notificationTitle, message.notificationText)
                }
                is OrderPlacedMessage -> {
                    showAlertNotification(message)
                }
                is DriverAssignedMessage -> {
                    showDriverNotification(message)
                }
            }
            // The server callback is sent after default handling whenever needCallback is set,
            // even if that handling showed nothing, for example an OrderPlacedMessage with a zero
            // order id.
            if (message.needCallback) {
                scope.launch {
                    messagingInteractor.sendNotificationCallback(message.type, message.callbackId)
                }
            }
        }
    }

    /**
     * Requires a non-empty title or message and shows the result under id 4. A title of null with
     * message "Hi" shows "Hi" under the application name.
     */
    private fun showNotification(title: String?, message: String?, deeplink: String? = null, bitmap: Bitmap? = null) {
        if (null != title && title.isNotEmpty() || null != message && !message.isEmpty()) {
            val name = if (title.isNullOrEmpty()) {
                resourceUtils.getString(R.string.application_name)
            } else {
                title
            }
            val pushNotification = notificationManager.createWebViewNotification(name, message, deeplink, bitmap)
            notificationManager.showNotification(4, pushNotification)
        }
    }

    /**
     * The deeplink comes from the payload's data map; a missing "deeplink" key also falls back to
     * "link", and when both are absent it is null.
     */
    private fun showNotificationMessage(message: NotificationPayload, bitmap: Bitmap? = null) {
        val title: String? = message.title
        val text: String? = message.body
        val map: Map<String, String> = message.dataMap
        // an empty "deeplink" falls back to "link"
        val deeplink: String? = map["deeplink"]?.takeUnless { it.isEmpty() } ?: map["link"]
        showNotification(title, text, deeplink, bitmap)
    }

    /**
     * Entry point for delivered payloads. Each of the three handled kinds is logged, then routed
     * by shape, and a subtype not listed here is ignored.
     */
    fun onMessageReceived(message: NotificationBase) {
        when (message) {
            is NotificationPayload -> {
                Logger.tagged("Messaging").log("Received notification, $message")
                handleNotificationMessage(message)
            }
            is NotificationDataMap -> {
                Logger.tagged("Messaging").log("Received data map, $message")
                processDataMap(message.data)
            }
            is NotificationPlaceholder -> {
                Logger.tagged("Messaging").log("Received data text, $message")
                processDataText(message.text)
            }
        }
    }

    /**
     * An unchanged token is ignored. A new one is stored with last-send reset to -1, so it is sent
     * now if the app is in the foreground and the user is authorized. Otherwise a later foreground
     * or authorization event sends it.
     */
    fun onTokenRefreshed(token: String) {
        if (appPrefs.getGcmToken() != token) {
            Logger.tagged("Messaging").log("Refreshed token")

            appPrefs.setGcmToken(token)
            appPrefs.setGcmTokenLastSend(-1)

            resendTokenIfNeeded()
        }
    }

    fun removeCallback(callback: MessagingCallback) {
        callbacks.remove(callback)
    }

    /**
     * Called from the lifecycle and authorization flows as well as from outside. While a send is
     * active, further calls start nothing, even after onTokenRefreshed has stored a newer token.
     */
    fun resendTokenIfNeeded() {
        // All three conditions must hold: the app is in the foreground, the user is
        // authorized, and a day has passed since the last successful send.
        if (appLifecycleObservable.state.value == AppLifecycleState.FOREGROUND &&
            isAuthorized &&
            System.currentTimeMillis() - appPrefs.getGcmTokenLastSend() > TimeUnit.DAYS.toMillis(1)
        ) {
            val token = appPrefs.getGcmToken()
            // A null or empty token means there is nothing to send, so the checks pass without
            // effect.
            if (!token.isNullOrEmpty()) {
                val currentJob = resendTokenJob
                if (currentJob == null || !currentJob.isActive) {
                    resendTokenJob = scope.launch {
                        val result = messagingInteractor.refreshToken(token)
                        // Only success moves the last-send time forward. After a failure the old
                        // value stays, so the next foreground or authorization event retries.
                        if (result.isSuccess) {
                            Logger.tagged("Messaging").log("Send token success")
                            appPrefs.setGcmTokenLastSend(System.currentTimeMillis())
                        } else {
                            Logger.tagged("Messaging").log("Send token error")
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips a callback that is already present by equals, so a repeated registration does not make
     * it receive each message twice.
     */
    fun addCallback(callback: MessagingCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }
}
