package app.messages2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import tgf.core.chat.domain.controller.ChatStateController
import app.chat.files.ChatMessagesController
import app.client2.ProfileSettings
import app.common.RepositoryConfigWatcher
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import app.core.resources.StoreNameProvider
import app.di.AppComponentHolder
import app.helpers.DeviceHelper
import app.lifecycle.AppLifecycleObservable
import app.lifecycle.AppState as AppLifecycleState
import app.order.domain.OrderRepository
import app.order.interactor.OrderAccelerationInteractor
import app.order.message.CityOrderNotification
import app.order.message.ClientAlertPush
import app.order.message.ClientMessagePush
import app.order.message.ClientNotification
import app.order.message.ClientNotificationPush
import app.order.message.ClientPushNotification
import app.order.message.CommandPush
import app.order.message.DriverArrivedPush
import app.order.message.DriverAssignedPush
import app.order.message.DriverCarChangedPush
import app.order.message.NotificationBase
import app.order.message.NotificationMessage
import app.order.message.OrderCreatedPush
import app.order.message.OrderDriverMessage
import app.order.message.PaymentDetailsNotification
import app.order.message.PaymentNotification
import app.order.message.PushParser
import app.order.message.TextMessage
import app.push.DataMapPushMessage
import app.push.EmptyPushMessage
import app.push.PushMessage
import app.push.PushNotification
import app.requests.LogsRepository
import app.settings.AppPreferences
import auth.AuthInteractor
import analytics.AnalyticsService
import messaging.MessagingInteractor
import app.server2.ServerAddress
import debug.command.AddDswCommand
import debug.command.ClearCacheCommand
import debug.command.ClearLogsCommand
import debug.command.EraseDswCommand
import debug.command.SendConsoleLogCommand
import debug.command.SendInfoCommand
import debug.command.SendLogCommand
import order.changes.OrderEvent
import regions.RegionsInteractor
import com.zennomex.notification.AppNotificationFactory
import com.zennomex.R
import app.log.FileLogger
import logging.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Dependencies are field-injected in init, so no lateinit field may be read before injectProcessor
 * returns; constructing an instance also starts four flow collections, and nothing in the class
 * cancels the scope that runs them.
 */
class MessagingProcessor {

    @Inject
    lateinit var context: Context

    /**
     * Used only by notifyOrderStatus to move an order to a new state when an order push arrives.
     */
    @Inject
    lateinit var orderInteractor: OrderRepository

    @Inject
    lateinit var orderAccelerationInteractor: OrderAccelerationInteractor

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var pushScheduler: ProfileSettings

    @Inject
    lateinit var appUtils: DeviceHelper

    @Inject
    lateinit var notificationManager: AppNotificationFactory

    @Inject
    lateinit var messagingInteractor: MessagingInteractor

    /**
     * Read both as flows in init and synchronously through isActiveFor and isBusy, which decide
     * whether chat pushes get a notification.
     */
    @Inject
    lateinit var chatStateController: ChatStateController

    @Inject
    lateinit var chatMessagesController: ChatMessagesController

    @Inject
    lateinit var appLifecycleObservable: AppLifecycleObservable

    /**
     * Supplies the store name that both PushParser entry points receive along with the payload.
     */
    @Inject
    lateinit var deviceUUID: StoreNameProvider

    @Inject
    lateinit var fileLogger: FileLogger

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var logsRepository: LogsRepository

    @Inject
    lateinit var repositoryConfigWatcher: RepositoryConfigWatcher

    @Inject
    lateinit var analyticsLib: AnalyticsService

    /**
     * Holds the in-flight token upload so resendTokenIfNeeded runs at most one at a time; a
     * finished or cancelled job is simply replaced.
     */
    private var tokenResendJob: Job? = null

    /**
     * With a SupervisorJob, one failed child coroutine, such as a flow collector or a launched
     * send, does not cancel its siblings or the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Shared main-thread handler used by the chat handlers to post notifications after their
     * suspending work completes.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A copy-on-write list lets handlers be added or removed while dispatchMessage is iterating;
     * each iteration works on a snapshot of the list.
     */
    private val callbacks = CopyOnWriteArrayList<IncomingMessageHandler>()

    init {
        // Injection has to come first, because the subscriptions below read injected fields
        // immediately.
        AppComponentHolder.getProcessorInjector().injectProcessor(this)

        // Each lifecycle change is checked for FOREGROUND so that a token re-send can be attempted
        // whenever the app comes to the front.
        appLifecycleObservable.getState()
            .onEach(this::onAppLifecycleStateChanged)
            .launchIn(coroutineScope)

        // true triggers a re-send attempt, and false resets the last-send time so that the next
        // login forces a send.
        authInteractor.observeLoginState()
            .onEach(this::onAuthorizationStateChanged)
            .launchIn(coroutineScope)

        // An active driver chat removes any pending driver chat notification.
        chatStateController.getActiveOrderFlow()
            .onEach(this::onDriverChatStateChanged)
            .launchIn(coroutineScope)

        // A busy support chat removes any pending support notification.
        chatStateController.getBusyFlow()
            .onEach(this::onOkkChatStateChanged)
            .launchIn(coroutineScope)

    }

    /**
     * A notification push with any visible text is shown as it is; only a text-less one falls
     * through to its payload, where a non-empty data string is preferred over the data map.
     * Example: title null, body "" and non-empty data goes to handleTextPush.
     */
    private fun handleNotificationMessage(message: PushNotification) {

        val title = message.title
        val body = message.body

        // orEmpty treats a null title or body like an empty one, so a push with only a body still
        // counts as displayable.
        if (title.orEmpty().isNotEmpty() || body.orEmpty().isNotEmpty()) {
            val imageUrl = message.imageUrl?.toString()
            if (imageUrl.isNullOrBlank()) {
                showNotificationMessage(message, null)
            } else {
                // Glide requires into() to be called on the main thread, so the load is posted to
                // the main looper whatever thread the push arrived on.
                Handler(Looper.getMainLooper()).post {
                    loadNotificationImage(imageUrl, object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The notification waits for the bitmap, so a slow download delays it;
                            // onLoadFailed below still shows it without an image.
                            showNotificationMessage(message, resource)
                        }

                        // The bitmap is handed to the notification once and the target is not
                        // reused, so there is nothing to release.
                        override fun onLoadCleared(placeholder: Drawable?) = Unit

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            showNotificationMessage(message, null)
                        }
                    })
                }
            }
            // Returning here means a displayable notification never also dispatches its data, even
            // when that data is non-empty.
            return
        }

        val data = message.data
        if (data.orEmpty().isNotEmpty()) {
            // The !! is backed by the orEmpty check above, because a non-empty value cannot be
            // null.
            handleTextPush(data!!)
        } else if (message.dataMap.isNotEmpty()) {
            handleDataPush(message.dataMap)
        }
    }

    /**
     * The request is bound to the injected context rather than to a view or activity.
     */
    private fun loadNotificationImage(url: String, target: CustomTarget<Bitmap>) = with(context) {
        Glide.with(this)
            .asBitmap()
            .load(url)
            .into(target)
    }

    private fun handleDataPush(dataMap: Map<String, String>) {
        // A null parse result drops the push without dispatching it, so no handler runs and no
        // callback is sent.
        val notification = PushParser.parseFromMap(
            deviceUUID.getStoreName(),
            dataMap
        ) ?: return
        dispatchMessage(notification)
    }

    /**
     * Same contract as handleDataPush: an unparsed string is dropped silently.
     */
    private fun handleTextPush(data: String) {
        val notification = PushParser.parse(
            deviceUUID.getStoreName(),
            data
        ) ?: return
        dispatchMessage(notification)
    }

    private fun showNotificationMessage(message: PushNotification, bitmap: Bitmap?) {
        // A non-empty "deeplink" entry wins; otherwise the "link" entry is used as it stands,
        // which may be null. Example: deeplink "" and link "x" gives "x".
        val deeplink =
            message.dataMap["deeplink"].orEmpty().takeIf(String::isNotEmpty) ?: message.dataMap["link"]

        postNotification(message.title, message.body, deeplink, bitmap)
    }

    private fun postNotification(
        title: String?,
        body: String?,
        deeplink: String?,
        image: Bitmap?
    ) {
        // Guards callers that pass literal nulls, so a TextMessage with empty text produces no
        // notification at all.
        if (title.isNullOrEmpty() && body.isNullOrEmpty()) {
            return
        }
        // A null or empty title is replaced by the application name, so a body-only push still
        // gets a title.
        val notificationTitle =
            title.orEmpty().takeIf(String::isNotEmpty)
                ?: resourceUtils.getString(R.string.application_name)

        // Every generic push and every unclaimed plain message goes through the same id 4.
        notificationManager.showNotification(
            4,
            notificationManager.createWebViewNotification(
                notificationTitle,
                body,
                deeplink,
                image
            )
        )
    }

    /**
     * Sends the stored token only when three conditions all hold: the app is in the foreground, an
     * auth code is stored, and the last successful send is more than one day old. Example: a last
     * send of -1 always passes the day check, while a send 23 hours ago is skipped.
     */
    fun resendTokenIfNeeded() {
        if (appLifecycleObservable.getState().value == AppLifecycleState.FOREGROUND &&
            authInteractor.hasStoredCode() &&
            System.currentTimeMillis() - appPrefs.gcmTokenLastSend > TimeUnit.DAYS.toMillis(1)
        ) {
            // With no token stored there is nothing to send; onTokenRefreshed calls back into this
            // method once a token arrives.
            val storedToken = appPrefs.gcmToken
            if (!storedToken.isNullOrEmpty()) {
                val job = tokenResendJob
                // Prevents overlapping uploads when several triggers, such as foreground, login
                // and token refresh, fire close together.
                if (job == null || !job.isActive) {
                    tokenResendJob = coroutineScope.launch {
                        // The analytics provider id is sent along with the token, and a null id
                        // becomes an empty string.
                        val analyticsToken = analyticsLib.getProviderId(AnalyticsService.AnalyticsProvider.APPS_FLYER)
                        val result =
                            messagingInteractor.refreshToken(storedToken, analyticsToken.orEmpty())
                        // Only a successful send stamps the time, so a failure is retried on the
                        // next trigger instead of waiting a day.
                        if (result.isOk) {
                            Logger.tag("Messaging").d("Send token success")
                            appPrefs.gcmTokenLastSend = System.currentTimeMillis()
                        } else {
                            Logger.tag("Messaging").d("Send token error")
                        }
                    }
                }
            }
        }
    }

    private fun onAppLifecycleStateChanged(state: AppLifecycleState) {
        if (state == AppLifecycleState.FOREGROUND) {
            resendTokenIfNeeded()
        }
    }

    private fun onAuthorizationStateChanged(state: Boolean) {
        if (state) {
            resendTokenIfNeeded()
        } else {
            // -1 lies far more than a day in the past, so the next qualifying trigger passes the
            // time check immediately.
            appPrefs.gcmTokenLastSend = -1L
        }
    }

    /**
     * handleDriverChatPush posts driver chat notifications under id 7, and this removes one once a
     * driver chat is active; runCatching keeps an error from the cancel call from ending the
     * collection.
     */
    private fun onDriverChatStateChanged(state: ChatStateController.DriverChatStateWrapper) {
        runCatching { if (state.isActive) notificationManager.cancelNotification(7) }
    }

    /**
     * Id 3 matches the one handleSupportPush uses, so a busy support chat clears its notification.
     */
    private fun onOkkChatStateChanged(state: Boolean) {
        runCatching { if (state) notificationManager.cancelNotification(3) }
    }

    /**
     * Public entry point for raw pushes; a PushMessage subtype outside the three branches below is
     * ignored without being logged.
     */
    fun onPushMessage(message: PushMessage) {
        val messaging = Logger.tag("Messaging")

        run {
            when (message) {
                is DataMapPushMessage -> {
                    messaging.d("Received data map, $message")
                    handleDataPush(message.dataMap)
                }
                is EmptyPushMessage -> {
                    messaging.d("Received data text, $message")
                    handleTextPush(message.data())
                }
                is PushNotification -> {
                    messaging.d("Received notification, $message")
                    handleNotificationMessage(message)
                }
            }
        }
    }

    /**
     * Debug commands run only when no handler claimed the CommandPush; log and info uploads are
     * launched in the scope so dispatch does not wait for them.
     */
    private fun handleCmdPush(message: CommandPush) {
        when (val command = message.cmd) {
            // DebugCommandParser fills the command's ServerEndpoint copies with the plain values of the
            // push; they go over as plain ServerAddress records ("0," = not encrypted).
            is AddDswCommand -> repositoryConfigWatcher.onAddressesPushed(command.addresses.mapNotNull {
                // mapNotNull drops every entry that ServerAddress.parse returns null for, so one
                // bad address does not block the rest of the list.
                ServerAddress.parse("0,${it.url},${it.portHttp},${it.portHttps},${it.portTcp},${it.createTime}")
            })
            is EraseDswCommand -> repositoryConfigWatcher.clearAddresses()
            is ClearCacheCommand -> Unit
            is ClearLogsCommand -> fileLogger.clear()
            is SendConsoleLogCommand -> coroutineScope.launch { fileLogger.sendConsoleLogs() }
            is SendLogCommand -> coroutineScope.launch { fileLogger.sendLogs(command.addDays) }
            is SendInfoCommand -> coroutineScope.launch {
                // Any failure while sending device info is swallowed, and nothing reports it.
                runCatching { logsRepository.send(APP_INFO_SOURCE, appUtils.getDeviceInfo()) }
            }
        }
    }

    private fun showPushNotification(message: OrderCreatedPush) {
        // An acceleration offer needs a real order and a positive price; an order id of 0 or an
        // acceleration price of 0 or less shows nothing.
        if (message.orderId == 0L || message.accelerationPrice <= 0) {
            return
        }

        val notificationTitle = message.notificationTitle.takeIf {
            it.isNotEmpty()
        } ?: resourceUtils.getString(R.string.application_name)

        val notification = notificationManager.createAccelerationOfferNotification(
            notificationTitle,
            message.notificationText,
            message.orderId,
            message.orderCityId,
            message.paymentType,
            message.totalPrice,
            message.firstPaymentPrice,
            message.orderInCity,
            message.accelerationPrice)
        // Offers use id 9, separate from the driver-assigned notification's id 10.
        notificationManager.showNotification(9, notification)
    }

    private fun showStatusNotification(message: DriverAssignedPush) {
        // driverId is a string, so the placeholder check compares it against "0" rather than a
        // number.
        if (message.orderId == 0L || message.driverId == "0") {
            return
        }

        val notificationTitle =
            message.notificationTitle.takeIf {
                it.isNotEmpty()
            } ?: resourceUtils.getString(R.string.application_name)

        val notification = notificationManager.createDriverAccelerationNotification(
            notificationTitle,
            message.notificationText,
            message.orderId,
            message.orderCityId,
            message.driverId,
            message.paymentType,
            message.totalPrice,
            message.firstPaymentPrice,
            message.accelerationPrice)

        notificationManager.showNotification(10, notification)
    }

    /**
     * Reached only from dispatchMessage for the four subtypes listed there, each mapped to its own
     * builder and all shown under id 1; in release builds the else branch yields null, which the
     * check below turns into no notification.
     */
    private fun showOrderStatusNotification(message: NotificationBase) {
        val notification = when(message) {
            is DriverArrivedPush -> {
                val notificationTitle =
                    message.notificationTitle.takeIf {
                        it.isNotEmpty()
                    } ?: resourceUtils.getString(R.string.application_name)
                notificationManager.createOrderStatusNotification(
                    notificationTitle,
                    message.notificationText,
                    message.orderId,
                    message.orderCityId)
            }
            is DriverCarChangedPush -> {
                val notificationTitle =
                    message.notificationTitle.takeIf {
                        it.isNotEmpty()
                    } ?: resourceUtils.getString(R.string.application_name)
                notificationManager.createOrderInfoNotification(
                    notificationTitle,
                    message.notificationText,
                    message.orderId)
            }
            is PaymentNotification -> {
                val notificationTitle =
                    message.notificationTitle.takeIf {
                        it.isNotEmpty()
                    } ?: resourceUtils.getString(R.string.application_name)
                notificationManager.createOrderInfoNotification(
                    notificationTitle,
                    message.notificationText,
                    message.orderId)
            }
            is PaymentDetailsNotification -> {
                val notificationTitle =
                    message.notificationTitle.takeIf {
                        it.isNotEmpty()
                    } ?: resourceUtils.getString(R.string.application_name)
                notificationManager.createOrderNotification(
                    notificationTitle,
                    message.notificationText,
                    message.orderId,
                    message.orderCityId)
            }
            else -> {
                // Сюда приходят только пуши статуса заказа, так что этой ветки быть не должно
                @Suppress("CascadeIf")
                if (BuildFlavor.isDebugBuild()) {
                    throw Exception("Unprocessed order status push ${message::class.java.simpleName} in MessagingProcessor::class")
                } else {
                    null
                }
            }
        }
        if (notification != null) {
            notificationManager.showNotification(1, notification)
        }
    }

    /**
     * Handles unclaimed driver chat messages: it filters them, checks storage off the main thread,
     * then posts the notification on the main thread.
     */
    private fun handleDriverChatPush(message: OrderDriverMessage) {
        val orderId = message.orderId
        val driverId = message.driverId
        val orderCityId = message.orderCityId
        // Skips pushes with no order or driver, and pushes for an order whose driver chat is
        // currently active.
        if (orderId == 0L || driverId == "0" || chatStateController.isActiveFor(orderId)) {
            return
        }

        coroutineScope.launch {
            // A redelivered push whose message id is already stored shows nothing.
            if (chatMessagesController.isMessageStored(orderId, message.messageId)) {
                return@launch
            }
            chatMessagesController.storeDriverMessage(orderId)
            // The notification is built and shown on the main thread after the suspending storage
            // calls finish.
            mainHandler.post {
                val notification = notificationManager.createDriverChatNotification(
                    resourceUtils.getString(R.string.application_name),
                    message.message,
                    orderId,
                    orderCityId,
                    driverId
                )
                notificationManager.showNotification(7, notification)
            }
        }
    }

    private fun handleSupportPush(message: CityOrderNotification) {
        // Support pushes are dropped while the support chat is busy; otherwise the messages are
        // loaded before the notification appears.
        if (chatStateController.isBusy()) {
            return
        }
        coroutineScope.launch {
            chatMessagesController.loadOkkMessages()
            // When the push has no cityId, the current RegionsInteractor.cityId is used instead.
            mainHandler.post {
                val notification = notificationManager.createSupportNotification(
                    resourceUtils.getString(R.string.application_name),
                    message.message,
                    message.orderId,
                    message.cityId ?: RegionsInteractor.cityId
                )
                notificationManager.showNotification(3, notification)
            }
        }
    }

    /**
     * Only a changed token is stored; receiving the same token again does nothing.
     */
    fun onTokenRefreshed(token: String) {
        if (appPrefs.gcmToken != token) {
            Logger.tag("Messaging").d("Refreshed token: %s", token)

            appPrefs.gcmToken = token

            // Resetting to -1 makes the new token count as never sent, so it goes out at once if
            // the app is in the foreground and logged in.
            appPrefs.gcmTokenLastSend = -1L
            resendTokenIfNeeded()
        }
    }

    fun addCallback(callback: IncomingMessageHandler) {
        // A handler registered twice is kept only once, so it still receives each message a single
        // time.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: IncomingMessageHandler) {
        callbacks.remove(callback)
    }

    private fun dispatchMessage(message: NotificationBase) {
        // Order state is updated for every parsed message, whether or not a handler later claims
        // it.
        notifyOrderStatus(message)

        var isNotificationProcessed = false

        // Every handler is called even after one returns true; the flag only records whether any
        // did. Example: returns of false, true, false call all three handlers and suppress the
        // fallback.
        callbacks.forEach { callback ->
            val isProcessed = callback.onMessage(message)
            if (isProcessed && !isNotificationProcessed) {
                isNotificationProcessed = true
            }
        }

        if (!isNotificationProcessed) {
            // Subtypes not listed here fall through without a notification, although the callback
            // below can still be sent.
            when (message) {
                is DriverArrivedPush,
                is DriverCarChangedPush,
                is PaymentNotification,
                is PaymentDetailsNotification -> {
                    showOrderStatusNotification(message)
                }
                is ClientNotificationPush -> postNotification(message.notificationTitle, message.notificationText, null, null)
                is CommandPush -> handleCmdPush(message)
                is ClientMessagePush -> postNotification(message.notificationTitle, message.notificationText, null, null)
                is ClientAlertPush -> postNotification(message.notificationTitle, message.notificationText, null, null)
                is TextMessage -> postNotification(null, message.notificationText, null, null)
                is OrderDriverMessage -> handleDriverChatPush(message)
                is CityOrderNotification ->  handleSupportPush(message)
                is ClientNotification -> postNotification(message.notificationTitle, message.notificationText, null, null)
                is ClientPushNotification -> postNotification(message.notificationTitle, message.notificationText, null, null)
                is NotificationMessage -> postNotification(message.notificationTitle, message.notificationText, null, null)
                is OrderCreatedPush -> showPushNotification(message)
                is DriverAssignedPush -> showStatusNotification(message)
            }
            // The server callback is sent only for unclaimed messages that request one; a claimed
            // message never triggers it.
            if (message.needCallback) {
                coroutineScope.launch {
                    messagingInteractor.sendNotificationCallback(message.type, message.callbackId)
                }
            }
        }
    }

    /**
     * Maps order pushes onto order state events, and a push with an order id of 0 changes nothing.
     */
    private fun notifyOrderStatus(message: NotificationBase) {
        when (message) {
            is DriverCarChangedPush -> {
                if (message.orderId != 0L) {
                    orderInteractor.updateOrderState(message.orderId, OrderEvent.DRIVER_ASSIGNED)
                }
            }
            is DriverArrivedPush -> {
                if (message.orderId != 0L) {
                    orderInteractor.updateOrderState(message.orderId, OrderEvent.DRIVER_ARRIVED)
                }
            }
            is PaymentNotification -> {
                if (message.orderId != 0L) {
                    orderInteractor.updateOrderState(message.orderId, OrderEvent.ORDER_CANCELLED)
                }
            }
            is PaymentDetailsNotification -> {
                if (message.orderId != 0L) {
                    orderInteractor.updateOrderState(message.orderId, OrderEvent.ORDER_COMPLETED)
                }
            }
            is DriverAssignedPush -> {
                // An assigned driver clears the cached acceleration offers instead of changing the
                // order state.
                if (message.orderId != 0L) {
                    orderAccelerationInteractor.clearOffersCache()
                }
            }
            else -> Unit
        }
    }

    companion object {

        /**
         * Source label sent with the device info in handleCmdPush.
         */
        private const val APP_INFO_SOURCE = "Example app info"

    }
}
