/*
 * Turns a stream of active-order snapshots into one ongoing order notification, shown by
 * ActiveOrderService as a foreground service or, on Android 12+ while the app is in background and
 * the service is not running, by an ActiveOrderNotificationWorker enqueued through WorkManager.
 * Each snapshot from OrderRepository is stored as the current order and state, then routed by
 * status: searching text for ACCEPTED, driver-based text for DRIVER_ASSIGNED and DRIVER_ARRIVED, a
 * once-a-minute refresh for ON_WAY, and teardown for COMPLETED or any other status. Every outgoing
 * notification passes through postNotification, which drops identical repeats. Nothing happens
 * until watch() is called, which also registers for foreground and background callbacks.
 */
package com.zennomex.service.activeorder

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import car.utils.CarNumberFormatter
import com.zennomex.R
import app.android.extensions.isInactive
import app.android.extensions.launchPeriodic
import app.driver.eta.DriverInteractor
import app.order.status.OrderTextFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.lifecycle.AppLifecycleObservable
import app.lifecycle.AppState
import app.lifecycle.AppStateListener
import logging.Logger
import io.reactivex.Observable
import app.order.domain.OrderRepository
import app.settings.AppPreferences
import app.core.price.PriceFormatter
import com.jakewharton.rxrelay2.BehaviorRelay
import app.core.resources.ResourceProvider
import tgf.core.constants.OrderStatus
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.drivers.domain.entity.ETAEntity
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import app.order.state.OrderStateSnapshot
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max
import kotlin.time.Duration.Companion.minutes

class OrderForegroundNotificationWatcher(
    private val context: Context,
    private val orderInteractor: OrderRepository,
    private val driversInteractor: DriverInteractor,
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter,
    private val appLifecycleObservable: AppLifecycleObservable,
    private val logger: Logger,
    private val appPrefs: AppPreferences
) : AppStateListener {

    /**
     * SupervisorJob keeps a failing child, such as a driver load or the periodic ON_WAY job, from
     * cancelling the order-updates collection or the other jobs. Dispatchers.IO means order
     * callbacks and driver loads run off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set true only while the order is ACCEPTED, DRIVER_ASSIGNED or DRIVER_ARRIVED, and cleared
     * before each status is handled and on finish.
     */
    private val notificationPending = AtomicBoolean(false)

    /**
     * Holds DEFAULT_LOCATION_UPDATE_DELAY or ON_WAY_UPDATE_INTERVAL, in milliseconds, chosen from
     * the order status.
     */
    private val locationDelay = AtomicLong(DEFAULT_LOCATION_UPDATE_DELAY)

    private val workManager = WorkManager.getInstance(context)
    /**
     * A BehaviorRelay replays the latest data to each new subscriber of notifications. It receives
     * values only when a worker is already enqueued and still unfinished.
     */
    private val notificationRelay = BehaviorRelay.create<OrderNotificationData>()

    /**
     * Together with lastNotificationTime, this decides in postNotification whether a repeated
     * notification is dropped.
     */
    private var lastNotification: OrderNotificationData? = null
    private var lastNotificationTime: Long = 0
    private var watchJob: Job? = null
    private var driverLoadJob: Job? = null
    private var driverId: String? = null
    private var driverEntity: DriverEntity? = null
    private var order: TGFOrder? = null
    private var orderState: OrderStateEntity? = null
    private var onWayJob: Job? = null

    /**
     * Volatile because the worker id and flag are written and read from both IO coroutines and
     * lifecycle callbacks.
     */
    @Volatile
    private var workRequestId: UUID? = null

    @Volatile
    private var workEnqueued = false

    override fun onForeground() {
        appInForeground = true
        // isDriverStatus is an extension on a nullable status, so a missing order gives false and
        // nothing is re-armed.
        if (order?.status.isDriverStatus()) {
            notificationPending.set(true)
            if (order?.status?.isOnWay == true) {
                locationDelay.set(ON_WAY_UPDATE_INTERVAL)
            } else {
                locationDelay.set(DEFAULT_LOCATION_UPDATE_DELAY)
            }
            resetLocationTracking()
        }
    }

    override fun onBackground() {
        appInForeground = false
        // Pending updates are kept for driver statuses, so only orders in other statuses, or no
        // order, stop them on backgrounding.
        if (order?.status.isDriverStatus().not()) {
            // Останавливаем фоновые обновления
            notificationPending.set(false)
            cancelDelayedUpdate()
        }
    }

    private var appInForeground = true // определяет в фоне приложение или нет

    /**
     * hide() lets callers observe the relay without being able to push values into it.
     */
    val notifications: Observable<OrderNotificationData> get() = notificationRelay.hide()

    fun setLastNotification(notificationData: OrderNotificationData) {
        lastNotification = notificationData
    }

    fun watch() {
        logger.log(TAG, "watch")
        // Restarts collection only when there is no job or the previous one ended, so repeated
        // watch() calls do not collect twice.
        if (watchJob == null || watchJob?.isActive == false) {
            watchJob = orderInteractor.observeOrderUpdates()
                .onEach(::onTrackingOrderChanged)
                .launchIn(coroutineScope)
        }
        appLifecycleObservable.addListener(this)
    }

    /**
     * A null snapshot nulls both fields and falls through to finishWatching in processOrderState.
     */
    private fun onTrackingOrderChanged(wrapper: OrderStateSnapshot?) {
        order = wrapper?.order
        orderState = wrapper?.state
        processOrderState(order, orderState)
    }

    private fun processOrderState(order: TGFOrder?, state: OrderStateEntity?) {
        order?.run { logger.log(TAG, "process ${id} ${status}") } ?: logger.log(TAG, "process NULL")
        // The periodic ON_WAY job captures the order and state it was started with. Cancelling it
        // on every update lets observePeriodicOnWayNotificationUpdates start a fresh job with the
        // new values.
        onWayJob?.cancel()
        when (order?.status) {
            is OrderStatus.ACCEPTED -> showWithDelay(order, state, DEFAULT_LOCATION_UPDATE_DELAY, ::showDriverSearchNotification)
            is OrderStatus.DRIVER_ASSIGNED -> showDriverNotification(order, state, ::buildDriverFoundNotificationData)
            is OrderStatus.DRIVER_ARRIVED -> showDriverNotification(order, state, ::buildDriverWaitingNotificationData)
            is OrderStatus.ON_WAY -> {
                showWithDelay(order, state, ON_WAY_UPDATE_INTERVAL, ::observePeriodicOnWayNotificationUpdates)
            }
            is OrderStatus.COMPLETED -> onOrderCompleted(order.status)
            else -> finishWatching()
        }
    }

    private fun onOrderCompleted(orderStatus: OrderStatus?) {
        finishWatching()
    }

    /**
     * Posts from the cached driver when its id matches the order's driver. Otherwise
     * loadDriverAndNotify fetches the driver and re-enters processOrderState, which reaches this
     * method again with the cache filled.
     */
    private fun showDriverNotification(
        order: TGFOrder,
        state: OrderStateEntity?,
        buildDriverNotificationStrategy: (TGFOrder, OrderStateEntity?, DriverEntity) -> OrderNotificationData
    ) {
        showWithDelay(
            order = order,
            state = state,
            locationDelay = DEFAULT_LOCATION_UPDATE_DELAY
        ) { _, _ ->
            // проверяем что данные водителя всё ещё актуальны, если нет -- обновляем их
            val driver = driverEntity
            if (driver != null && driver.id == order.driver?.id) {
                postNotification(buildDriverNotificationStrategy(order, state, driver))
            } else {
                loadDriverAndNotify(order, state)
            }
        }
    }

    @Synchronized
    private fun cancelDelayedUpdate() {
    }

    /**
     * Calls updateNotification right away on the caller's thread. Afterwards, only for driver
     * statuses, it re-arms the pending flag and stores the given delay.
     */
    private fun showWithDelay(
        order: TGFOrder,
        state: OrderStateEntity?,
        locationDelay: Long,
        updateNotification: (TGFOrder, OrderStateEntity?) -> Unit
    ) {
        notificationPending.set(false)
        cancelDelayedUpdate()
        updateNotification(order, state)
        if (order.status.isDriverStatus()) {
            notificationPending.set(true)
            this.locationDelay.set(locationDelay)
            resetLocationTracking()
        }
    }

    @Synchronized
    private fun resetLocationTracking() {
    }

    private fun loadDriverAndNotify(
        order: TGFOrder,
        state: OrderStateEntity?
    ) {
        val id = order.driver?.id
        // With no driver id there is nothing to load, so any load in flight is dropped and no
        // notification is posted.
        if (id == null) {
            driverLoadJob?.cancel()
            return
        }
        if (driverEntity?.id == id) {
            // данные о водителе уже подгружены
            processOrderState(order, state)
            return
        }
        // A request for the same driver is already running, so a second one is not started.
        if (driverId == id && driverLoadJob?.isActive == true) {
            // данные о водителе уже подгружаются
            return
        }
        driverLoadJob?.cancel()
        driverLoadJob = coroutineScope.launch {
            driverId = id
            // A missing driver type is passed as 0.
            val driverType = order.driver?.type ?: 0
            val freshDriver = driversInteractor.getDriver(
                orderId = order.id,
                driverId = id,
                driverType = driverType,
                carId = order.car?.id.orEmpty()
            )
            // After the suspending fetch, a cancelled job, for example after clearOrderState, must
            // not overwrite driverEntity or post.
            if (!isActive) return@launch
            val loadedDriver = freshDriver.driver
            driverEntity = loadedDriver
            val orderNow = this@OrderForegroundNotificationWatcher.order
            // Re-processes only if the order current at this moment still names the loaded driver.
            // processOrderState then finds the cached driver and posts.
            if (orderNow?.driver?.id == loadedDriver?.id) {
                processOrderState(this@OrderForegroundNotificationWatcher.order, orderState)
            }
        }
    }

    private fun showDriverSearchNotification(order: TGFOrder, state: OrderStateEntity?) {
        postNotification(buildSearchingNotificationData())
    }

    private fun buildSearchingNotificationData(): OrderNotificationData {
        return OrderNotificationData(
            title = resourceUtils.getString(R.string.order_searching_for_driver_no_dots),
            subTitle = resourceUtils.getString(R.string.orders_we_looking_for_car_for_you)
        )
    }

    /**
     * The title comes from the ETA in the order state. The subtitle is the driver's name and
     * plate.
     */
    private fun buildDriverFoundNotificationData(order: TGFOrder, state: OrderStateEntity?, driver: DriverEntity): OrderNotificationData {
        return OrderNotificationData(
            title = formatEtaText(state?.eta),
            subTitle = formatDriverName(driver),
        )
    }

    private fun buildDriverWaitingNotificationData(
        order: TGFOrder,
        state: OrderStateEntity?,
        driver: DriverEntity
    ): OrderNotificationData {
        return OrderNotificationData(
            title = resourceUtils.getString(R.string.orders_driver_arrived),
            subTitle = formatDriverName(driver),
        )
    }

    private fun observePeriodicOnWayNotificationUpdates(order: TGFOrder, state: OrderStateEntity?) {
        // A new periodic job starts only when isInactive reports the previous one as finished.
        // processOrderState cancels it before each update.
        if (onWayJob.isInactive) {
            onWayJob = coroutineScope.launchPeriodic(
                action = {
                    postNotification(buildOnWayNotificationDataInstance(order, state))
                },
                period = 1L.minutes
            )
        }
    }

    private fun formatEtaText(eta: ETAEntity?): String {
        if (eta == null) return resourceUtils.getString(R.string.orders_driver_will_be_soon)
        // The minutes are clamped to at least 1, so an ETA of 0 minutes becomes "1" inside the
        // outer string. If the outer format returns null, the fallback text is used instead.
        return resourceUtils.getFormattedString(
            R.string.orders_driver_will_arrive_in_time,
            resourceUtils.getFormattedString(R.string.time_minutes_count, max(1, eta.minutes))
        )
            ?: resourceUtils.getString(R.string.orders_driver_will_be_soon)
    }

    private fun buildOnWayNotificationDataInstance(order: TGFOrder, state: OrderStateEntity?): OrderNotificationData {
        return OrderNotificationData(
            title = OrderTextFormatter.getDriverStatusText(order, state, resourceUtils, appPreferences = appPrefs),
            subTitle = OrderTextFormatter.getWaitingText(order, state, resourceUtils, priceFormat),
        )
    }

    private fun formatDriverName(driver: DriverEntity): String {
        // The formatted plate is upper-cased and appended to the full name after a single space.
        val carRegistrationNumber = CarNumberFormatter.formatNumber(driver.carPlateNumber).uppercase()
        return "${driver.fullName} $carRegistrationNumber"
    }

    @Synchronized
    private fun showNotification(notificationData: OrderNotificationData) {
        logger.log(TAG, "showNotification")
        // The worker path is used only when the service is not running, the app is not in the
        // foreground, and SDK_INT is S or above. Every other case cancels the worker first, so the
        // worker and the service never both hold the notification.
        if (ActiveOrderService.isRunning().not() && appLifecycleObservable.getState().value != AppState.FOREGROUND && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // в фоне на Android 12+ уведомление показывает воркер, иначе -- foreground-сервис
            dispatchNotification(notificationData)
        } else {
            cancelNotificationWorker()
            startForegroundService(notificationData)
        }
    }

    @Synchronized
    private fun postNotification(notificationData: OrderNotificationData) {
        // For example, if the same data was shown at t=0 ms, a repeat at t=10000 is dropped and
        // one at t=16000 is shown. Because the time is stored only after showing, dropped calls do
        // not extend the window.
        val oldNotification = lastNotification
        val oldTime = lastNotificationTime
        if (oldNotification == notificationData && System.currentTimeMillis() - oldTime <= NOTIFICATION_REPEAT_INTERVAL) {
            // не перепоказываем то же уведомление чаще чем раз в 15 секунд
            return
        }

        showNotification(notificationData)

        lastNotification = notificationData
        lastNotificationTime = System.currentTimeMillis()
    }

    private fun dispatchNotification(notificationData: OrderNotificationData) {
        val requestId = workRequestId
        // The check is true when no worker was enqueued, no id is stored, the work has finished,
        // or the lookup throws. get() blocks this thread until WorkManager answers.
        val workFinished = try {
            // task wasn't scheduled or finished
            workEnqueued.not() || requestId == null || workManager.getWorkInfoById(requestId).get().state.isFinished
        } catch (ex: Throwable) {
            true
        }
        // While the worker is still alive, new data goes through the relay instead of replacing
        // the worker.
        if (workFinished) {
            startNotificationWorker(notificationData)
        } else {
            notificationRelay.accept(notificationData)
        }
    }

    private fun startForegroundService(notificationData: OrderNotificationData) {
        logger.log(TAG, "startForegroundService")

        // The service receives the data as an extra under "extra_notification_data" and the action
        // "ACTION_START_FOREGROUND_SERVICE".
        val intent = Intent(context, ActiveOrderService::class.java).apply {
            putExtra("extra_notification_data", notificationData)
            action = "ACTION_START_FOREGROUND_SERVICE"
        }
        // Posted to the main thread. runCatching swallows any exception from
        // startForegroundService, so a failed start is silently dropped.
        ContextCompat.getMainExecutor(context).execute {
            runCatching {
                ContextCompat.startForegroundService(context, intent)
            }
        }
    }

    private fun startNotificationWorker(notificationData: OrderNotificationData) {
        logger.log(TAG, "startWorker")
        val inputData = Data.Builder()
            .putString("title", notificationData.title)
            .putString("subtitle", notificationData.subTitle)
            .build()

        // for that request is using com.zennomex.service.activeorder.ActiveOrderNotificationWorker
        val request = OneTimeWorkRequestBuilder<ActiveOrderNotificationWorker>()
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .setInputData(inputData)
            .build()
        // cancelAllWork cancels every WorkManager request of the app, not only the one enqueued
        // here, before the new request is added.
        workManager.cancelAllWork()
        workManager.enqueue(request)
        // The id and flag let dispatchNotification tell whether this request is still running.
        workRequestId = request.id
        workEnqueued = true
    }

    private fun stopForegroundService() {
        context.stopService(Intent(context, ActiveOrderService::class.java))
    }

    private fun cancelNotificationWorker() {
        // Only Android 12+ enqueues a worker in showNotification, so cancelling is limited to the
        // same SDK range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            workManager.cancelAllWork()
            workRequestId = null
            workEnqueued = false
        }
    }

    private fun finishWatching() {
        logger.log(TAG, "finish")
        // The pending flag is cleared first, then the notification is hidden, the ON_WAY refresh
        // is stopped and the order data is dropped.
        notificationPending.set(false)
        cancelDelayedUpdate()
        hideNotification()
        onWayJob?.cancel()
        clearOrderState()
    }

    private fun clearOrderState() {
        order = null
        driverEntity = null
        // Cancelling the load keeps a late driver result from re-posting after the order has
        // ended.
        driverLoadJob?.cancel()
        driverId = null
    }

    /**
     * Only ACCEPTED, DRIVER_ASSIGNED and DRIVER_ARRIVED count. ON_WAY and null return false.
     */
    private fun OrderStatus?.isDriverStatus(): Boolean {
        return this is OrderStatus.ACCEPTED
                || this is OrderStatus.DRIVER_ASSIGNED
                || this is OrderStatus.DRIVER_ARRIVED
    }

    @Synchronized
    private fun hideNotification() {
        logger.log(TAG, "hideNotification")
        cancelNotificationWorker()
        stopForegroundService()
        // Clearing lastNotification lets the next identical notification be shown at once instead
        // of being dropped as a repeat.
        lastNotification = null
    }

    companion object {
        private const val TAG = "ForegroundNotificationWatcher"

        /**
         * All three values are milliseconds: 3 s, 25 s and the 15 s window for repeats.
         */
        private const val DEFAULT_LOCATION_UPDATE_DELAY = 3000L
        private const val ON_WAY_UPDATE_INTERVAL = 25_000L
        private const val NOTIFICATION_REPEAT_INTERVAL = 15_000L
    }
}
