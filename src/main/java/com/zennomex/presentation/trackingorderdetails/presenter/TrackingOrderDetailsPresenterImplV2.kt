/*
 * Presents one order's tracking details: it fetches the order, or reuses one restored from the
 * saved Bundle, then binds its number, addresses, details, status, price breakdown and driver
 * section into TrackingOrderDetailsView. setOrderInfo must run first, because orderId is lateinit
 * and every load reads it; most binders also read the lateinit order. After each successful load,
 * an active-orders stream and a one-minute timer keep refreshing the order and the driver section.
 * Driver info and price details are fetched lazily and cached in fields that the generated
 * StateSaver persists. All subscriptions observe on the main thread and are registered with the
 * base presenter through addDisposable.
 */
package com.zennomex.presentation.trackingorderdetails.presenter

import android.os.Bundle
import com.zennomex.R
import com.zennomex.api.entities.WaitType
import com.zennomex.utils.AppUtils
import com.zennomex.common.PaymentFormatter
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.utils.DisposableUtils
import app.core.resources.ResourceProvider
import com.zennomex.core.utils.TextUtils2
import com.zennomex.domain.drivers.CallDriverInteractor
import com.zennomex.domain.entity.DriverInfoEntity
import com.zennomex.domain.entity.bellatro.PriceDetailFormattedEntity
import com.zennomex.domain.order.OrderInteractor
import com.zennomex.domain.orderoptions.OrderOptionsInteractor
import com.zennomex.entity.CmOrder
import com.zennomex.entity.OrderStatusUtils
import com.zennomex.formatting.AddressMapper
import com.zennomex.formatting.CarNumberParser
import com.zennomex.formatting.DateUtils
import com.zennomex.formatting.TariffFormatter
import com.zennomex.logging.TimeUtils
import com.zennomex.presentation.trackingorderdetails.view.TrackingOrderDetailsView
import com.evernote.android.state.State
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Date
import java.util.concurrent.TimeUnit

class TrackingOrderDetailsPresenterImplV2(
    private val orderOptionsInteractor: OrderOptionsInteractor,
    private val orderInteractor: OrderInteractor,
    private val driversInteractor: CallDriverInteractor,
    private val appUtils: AppUtils,
    private val timeUtils: TimeUtils,
    private val resourceUtils: ResourceProvider
) : BasePresenter<TrackingOrderDetailsView>(), TrackingOrderDetailsPresenter {

    /**
     * Set only by setOrderInfo; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderId: String
    /**
     * Optional price passed in from outside; when present, buildPriceText uses it instead of the
     * order's own price.
     */
    private var price: Int? = null
    /**
     * Set when a driver request fails, and cleared by refreshDriverSection.
     */
    private var driverLoadFailed = false
    private var timerDisposable: Disposable? = null
    private var activeOrdersDisposable: Disposable? = null

    /**
     * Persisted by the generated StateSaver, so bindDriverInfo can run after restore without a new
     * request.
     */
    @State
    var currentDriverInfo: DriverInfoEntity? = null

    /**
     * Also persisted; once set, loadPriceDetails no longer requests price details.
     */
    @State
    var priceDetailFormattedEntity: PriceDetailFormattedEntity? = null

    private var driverInfoDisposable: Disposable? = null
    /**
     * Starts as an already-disposed handle, so the first loadPriceDetails call passes its
     * isDisposed check and can start a request.
     */
    private var priceDisposable = Disposables.disposed()

    /**
     * Every binder and builder below reads this field, so it must come from loadOrderFromServer,
     * from the active-orders stream or from the saved Bundle first.
     */
    private lateinit var order: CmOrder

    /**
     * The order is written only after it has been loaded; otherwise null is stored under
     * KEY_ORDER, and attachView then leaves the field unset.
     */
    override fun saveState(savedState: Bundle) {
        super.saveState(savedState)
        savedState.putParcelable(KEY_ORDER, if (::order.isInitialized) order else null)
    }

    override fun attachView(view: TrackingOrderDetailsView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        if (savedInstanceState != null) {
            // A restored order makes the next refreshOrder show details at once instead of going
            // to the network.
            savedInstanceState.getParcelable<CmOrder>(KEY_ORDER)?.let { order = it }
        }
    }

    override fun setOrderInfo(orderId: String, price: Int?) {
        this.orderId = orderId
        this.price = price
    }

    /**
     * Reuses the order in memory when there is one. In contrast, loadOrder always fetches again.
     */
    override fun refreshOrder() {
        if (!::order.isInitialized) {
            loadOrderFromServer()
        } else {
            showOrderDetails()
        }
    }

    override fun loadOrder() {
        loadOrderFromServer()
    }

    override fun resumeDriverInfo() {
        requestDriverInfo()
    }

    /**
     * Reads order directly, so it needs a loaded or restored order.
     */
    override fun showTariffCaption() {
        view?.setTariffCaption(
            order.tariffName,
            resourceUtils.getString(R.string.tariff_caption)
        )
    }

    private fun showLoading() {
        view?.apply {
            setLoading(true)
            setContentVisible(false)
            refreshViews()
        }
    }

    private fun showOrderDetails() {
        view?.apply {
            setLoading(false)
            setContentVisible(true)
            refreshViews()
        }

        bindOrderViews()
        // Every call replaces the previous subscription and timer. Each one is registered through
        // addDisposable, so the base presenter owns its lifetime.
        loadActiveOrders()
        startPolling()
    }

    private fun showLoadError() {
        view?.apply {
            setLoading(false)
            setContentVisible(false)
            if (appUtils.isNetworkAvailable) {
                showError(
                    resourceUtils.getString(R.string.fail),
                    resourceUtils.getString(R.string.fail_load_order_data)
                )
            } else {
                showError(
                    resourceUtils.getString(R.string.no_internet_connection),
                    resourceUtils.getString(R.string.check_internet_connection)
                )
            }
        }
    }

    private fun bindOrderViews() {
        bindOrderNumber()
        bindAddresses()
        bindOrderDetails()
        bindOrderStatus()
        loadPriceDetails()
        refreshDriverSection()
    }

    /**
     * The loading state is shown before the request starts. On success the order is stored and
     * everything is bound; on failure only the error screen is shown and no retry is scheduled.
     */
    private fun loadOrderFromServer() {
        showLoading()
        orderInteractor.getOrder(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .subscribe({ order: CmOrder ->
                this.order = order
                showOrderDetails()
            }, { error: Throwable ->
                Timber.e(error)
                showLoadError()
            })
    }

    /**
     * The first active order whose orderId matches replaces the current order and rebinds all
     * sections, so status and driver changes appear without a full reload.
     */
    private fun loadActiveOrders() {
        DisposableUtils.dispose(activeOrdersDisposable)
        activeOrdersDisposable = orderInteractor.observeActiveOrders()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .subscribe({ cmOrders: List<CmOrder> ->
                val matchingOrder = cmOrders.firstOrNull { it.orderId == orderId }
                if (matchingOrder != null) {
                    order = matchingOrder
                    bindOrderViews()
                } else {
                    // The order is no longer among the active ones: stop polling.
                    DisposableUtils.dispose(timerDisposable)
                }
            }, { error: Throwable -> Timber.e(error) })
    }

    // Refreshes the driver section every minute while the order is active.
    private fun startPolling() {
        DisposableUtils.dispose(timerDisposable)
        // Observable.interval emits its first tick after one minute, not at once. Each tick
        // refreshes the driver section only while the current order status is active.
        timerDisposable = Observable.interval(1L, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .subscribe {
                val isCancellable = OrderStatusUtils.isActive(order.status)
                if (isCancellable) {
                    refreshDriverSection()
                }
            }
    }

    /**
     * True when the order has a non-blank driverId; refreshDriverSection uses it to decide whether
     * the driver section applies.
     */
    private val CmOrder.hasOrderNote get() = !this.driverId.isNullOrBlank()
    private val hasDriverInfo get() = currentDriverInfo != null
    /**
     * Reads as loading while the stored driver request handle is not disposed.
     */
    private val isDriverInfoLoading get() = !DisposableUtils.isDisposed(driverInfoDisposable)

    private fun clearDriverInfo() {
        currentDriverInfo = null
    }

    private fun hideDriverSection() {
        view?.apply {
            setDriverSectionVisible(false)
            setDriverNameVisible(false)
            setCarTextVisible(false)
            setCarNumberVisible(false)
            setDistanceVisible(false)
            setEtaVisible(false)
            setTripDistanceVisible(false)
            setValueVisible(false)
            setAddressVisible(false)
            setCarrierVisible(false)
            setCarrierNameVisible(false)
            setCarrierInnVisible(false)
        }
    }

    private fun hideDriverProgress() {
        view?.hideDriverProgress()
    }

    private fun showDriverProgress() {
        view?.showDriverProgress()
    }

    private fun cancelDriverLoading() {
        DisposableUtils.dispose(driverInfoDisposable)
    }

    private fun requestDriverInfo() {
        // The call needs a loaded order, because it passes the order's orderId and driverId. Each
        // call overwrites driverInfoDisposable with the new request handle, and a success stores
        // the result and re-enters refreshDriverSection, which then takes the hasDriverInfo branch
        // and binds it.
        driverInfoDisposable = driversInteractor.getDriverInfo(order.orderId, order.driverId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentDriverInfo = it
                refreshDriverSection()
            }, { error ->
                Timber.e(error)
                // The next refreshDriverSection sees this flag, clears it and hides progress
                // without requesting again. Only the refresh after that starts a new request.
                driverLoadFailed = true
                refreshDriverSection()
            })
    }

    /**
     * A request starts only when all three hold: the order is active, no earlier price request is
     * still pending, and nothing is cached. Every other path just redraws the price section from
     * what is already held. Both the success and the error handler redraw the section, so a
     * failure hides it through getVisiblePriceDetails.
     */
    private fun loadPriceDetails() {
        val isCancellable = OrderStatusUtils.isActive(order.status)
        if (isCancellable) {
            if (priceDisposable.isDisposed) {
                if (priceDetailFormattedEntity == null) {
                    priceDisposable = orderInteractor.getOrderPriceDetails(orderId)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { disposable -> addDisposable(disposable) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ priceDetailFormattedEntity ->
                            this.priceDetailFormattedEntity = priceDetailFormattedEntity
                            showPriceSection()
                        }, { error ->
                            Timber.e(error)
                            showPriceSection()
                        })
                } else {
                    showPriceSection()
                }
            } else {
                showPriceSection()
            }
        } else {
            showPriceSection()
        }
    }

    /**
     * Trace for an order with a driverId and no cached info: show progress and request. If the
     * request succeeds, the re-entry binds the driver; if it fails, the re-entry hides progress.
     * When the driverId is blank, all driver state is reset and any pending request is cancelled,
     * so a late response cannot fill the section again.
     */
    private fun refreshDriverSection() {
        if (order.hasOrderNote) {
            if (hasDriverInfo) {
                hideDriverProgress()
                bindDriverInfo()
            } else {
                if (!isDriverInfoLoading) {
                    if (driverLoadFailed) {
                        driverLoadFailed = false
                        hideDriverProgress()
                    } else {
                        showDriverProgress()

                        requestDriverInfo()
                    }
                }
            }
        } else {
            driverLoadFailed = false
            clearDriverInfo()
            hideDriverSection()
            hideDriverProgress()
            if (isDriverInfoLoading) {
                cancelDriverLoading()
            }
        }
    }

    private fun buildOrderStatusText(): String? {
        return if (OrderStatusUtils.isActive(order.status)) {
            order.statusText
        } else {
            null
        }
    }

    /**
     * The outside price wins: with price 350, the price_rubles string is built from 350. Otherwise
     * a missing order.price gives null. fixedPrice equal to false gives the by-the-meter text,
     * while true or null formats order.price in rubles.
     */
    private fun buildPriceText(): String? {
        val price = price?.let {
            return@let resourceUtils.getString(R.string.price_rubles, it)
        }
        if (price != null) {
            return price
        }

        val orderPrice = order.price ?: return null
        val isFixedPrice = order.fixedPrice
        return if (isFixedPrice == false) {
            resourceUtils.getString(R.string.by_the_meter)
        } else {
            resourceUtils.getString(R.string.price_rubles, orderPrice)
        }
    }

    /**
     * Text appears only for paid waiting when both minutes and price are known; the minutes go
     * through the plural resource first.
     */
    private fun buildWaitingText(): String? {
        val waitTimeMinutes = order.waitingMinutes
        val waitTimePriceRub = order.waitingPrice
        return if (order.waitType == WaitType.PAID && waitTimeMinutes != null && waitTimePriceRub != null) {
            val unsafeMinutes = resourceUtils.getPlural(R.plurals.in_minutes_plurals, waitTimeMinutes)
            resourceUtils.getString(R.string.pay_waiting, waitTimePriceRub, unsafeMinutes)
        } else {
            null
        }
    }

    /**
     * Blank parts are dropped before joining with spaces. For example, color "white", a blank mark
     * and model "X" give "white X". When all three parts are blank the result is null, even if the
     * carMarkModelRus value is set.
     */
    private fun buildCarText(): String? {
        return currentDriverInfo?.let { driverInfo ->
            val carParts = listOf(driverInfo.carColor, driverInfo.carMark, driverInfo.carModel)
                .filterNot { it.isNullOrBlank() }
            if (carParts.isNotEmpty()) {
                val carText = carParts.joinToString(" ")
                val carModel = if (driverInfo.carMarkModelRus.isNullOrBlank()) {
                    carText
                } else {
                    val russianModel = driverInfo.carMarkModelRus
                    "$carText ($russianModel)"
                }
                // Trim removes any edge spaces.
                carModel.trim()
            } else null
        }
    }

    /**
     * Returns null only when there is no driver info; otherwise it always yields "number region"
     * from the parsed car number.
     */
    private fun buildCarNumberText(): String? {
        return currentDriverInfo?.let { driverInfo ->
            val formattedCarNumber = TextUtils2.formatCarNumber(driverInfo.carNumber)
            val parsedCarNumber = CarNumberParser.parse(formattedCarNumber)
            "${parsedCarNumber.number} ${parsedCarNumber.region}"
        }
    }

    /**
     * Needs an active order with at least one destination and a known arrivalMinutes. For example,
     * 15 minutes gives now plus 900000 ms, which is then formatted as a time of day.
     */
    private fun buildArrivalTimeText(): String? {
        return if (OrderStatusUtils.isActive(order.status) && order.destinations.isNotEmpty()) {
            val waitTimeMinutes = order.arrivalMinutes
            if (waitTimeMinutes != null) {
                val arrivalTimeMs = timeUtils.now() + TimeUnit.MINUTES.toMillis(waitTimeMinutes.toLong())
                val formattedArrivalTime = DateUtils.formatTime(arrivalTimeMs, resourceUtils.getLocale())
                resourceUtils.getString(R.string.arrival_time_short, formattedArrivalTime)
            } else null
        } else null
    }

    /**
     * startedAt is in seconds, and one minute is added so that a partial minute counts. For
     * example, 30 s elapsed shows 1 minute, while 124.5 min elapsed becomes 125, which is 2 hours
     * and 5 minutes.
     */
    private fun buildDurationText(): String? {
        return if (OrderStatusUtils.isActive(order.status)) {
            order.startedAt?.let { startedAtMs ->
                val startedAt = TimeUnit.SECONDS.toMillis(startedAtMs)
                val timePassedMs = timeUtils.now() - startedAt
                val timePassedMin = TimeUnit.MILLISECONDS.toMinutes(timePassedMs) + 1
                val hours = TimeUnit.MINUTES.toHours(timePassedMin)
                if (hours > 0) {
                    val restMinutes = timePassedMin - TimeUnit.HOURS.toMinutes(hours)
                    val inHours = resourceUtils.getPlural(R.plurals.hours_plurals, hours.toInt())
                    resourceUtils.getString(
                        R.string.duration_hours_and_minutes_full,
                        inHours,
                        restMinutes
                    )
                } else {
                    resourceUtils.getString(R.string.duration_minutes, timePassedMin)
                }
            }
        } else null
    }

    /**
     * The pickup address is returned only while the status equals OrderStatusUtils.RC.
     */
    private fun buildPickUpAddressText(): String? {
        return order.let { order ->
            val address = order.pickUpAddress?.address
            if (order.status == OrderStatusUtils.RC) {
                address
            } else {
                null
            }
        }
    }

    /**
     * The ETA is returned only for the RC and OW statuses, and it is formatted from estimatedAt.
     */
    private fun buildEtaText(): String? {
        return if (order.status == OrderStatusUtils.RC || order.status == OrderStatusUtils.OW) {
            formatTimeMillis(order.estimatedAt)
        } else {
            null
        }
    }

    /**
     * A cached breakdown stays in the field but is hidden once the order stops being active.
     */
    private fun getVisiblePriceDetails(): PriceDetailFormattedEntity? {
        return if (OrderStatusUtils.isActive(order.status)) {
            priceDetailFormattedEntity
        } else {
            null
        }
    }

    /**
     * When orderNumber is null nothing is set, so the view keeps whatever it showed before.
     */
    private fun bindOrderNumber() {
        view?.apply {
            order.orderNumber
                ?.let { resourceUtils.getString(R.string.order_number, it) }
                ?.let { setOrderNumber(it) }
        }
    }

    /**
     * A missing pickup address falls back to the default pickup, and an empty destinations list
     * becomes a single default destination.
     */
    private fun bindAddresses() {
        view?.let { view ->
            val pickUpAddress = order.pickUpAddress ?: AddressMapper.defaultPickUp(resourceUtils)
            val destinations = order.destinations
            if (destinations.isNotEmpty()) {
                view.setAddresses(pickUpAddress, destinations)
            } else {
                view.setAddresses(pickUpAddress, listOf(AddressMapper.defaultDestination(resourceUtils)))
            }
        }
    }

    /**
     * All seven texts are built first, so the whole block can be hidden when every one of them is
     * blank. Otherwise the block is shown and each row follows its own text.
     */
    private fun bindOrderDetails() {
        view?.let { view ->
            val orderNote = order.note
            val time = buildTimeText()
            val price = buildPriceText()
            val wait = buildWaitingText()
            val tariff = buildTariffText()
            val comment = order.comment
            val payment = buildPaymentText()
            if (orderNote.isNullOrBlank()
                && time.isNullOrBlank()
                && payment.isNullOrBlank()
                && price.isNullOrBlank()
                && wait.isNullOrBlank()
                && tariff.isNullOrBlank()
                && comment.isNullOrBlank()
            ) {
                view.setDetailsVisible(false)
                view.setNoteVisible(false)
                view.setTimeVisible(false)
                view.setPaymentVisible(false)
                view.setPriceVisible(false)
                view.setWaitingVisible(false)
                view.setTariffVisible(false)
                view.setCommentVisible(false)
            } else {
                view.setDetailsVisible(true)
                if (!orderNote.isNullOrBlank()) {
                    view.setNote(orderNote)
                    view.setNoteVisible(true)
                } else {
                    view.setNoteVisible(false)
                }
                if (!time.isNullOrBlank()) {
                    view.setTime(time)
                    view.setTimeVisible(true)
                } else {
                    view.setTimeVisible(false)
                }
                if (!payment.isNullOrBlank()) {
                    view.setPayment(payment)
                    view.setPaymentVisible(true)
                } else {
                    view.setPaymentVisible(false)
                }
                if (!price.isNullOrBlank()) {
                    view.setPrice(price)
                    view.setPriceVisible(true)
                } else {
                    view.setPriceVisible(false)
                }
                if (!wait.isNullOrBlank()) {
                    view.setWaiting(wait)
                    view.setWaitingVisible(true)
                } else {
                    view.setWaitingVisible(false)
                }
                if (!tariff.isNullOrBlank()) {
                    view.setTariff(tariff)
                    view.setTariffVisible(true)
                } else {
                    view.setTariffVisible(false)
                }
                if (!comment.isNullOrBlank()) {
                    view.setComment(comment)
                    view.setCommentVisible(true)
                } else {
                    view.setCommentVisible(false)
                }
            }
        }
    }

    /**
     * The driver rows are hidden as a group when all nine texts are blank. The single value row
     * prefers the arrival time and falls back to the trip time.
     */
    private fun bindDriverInfo() {
        view?.let { view ->
            val driverInfo = currentDriverInfo
            if (driverInfo != null) {
                val driverName = driverInfo.name
                val car = buildCarText()
                val carNumber = buildCarNumberText()
                val driverDistance = formatTimeMillis(order.scheduledAt)
                val arrivalTime = buildEtaText()
                val tripDistance = formatTimeMillis(order.finishedAt)
                val toUiTime = buildArrivalTimeText()
                val tripTime = buildDurationText()
                val fromAddress = buildPickUpAddressText()
                val carrierName = driverInfo.carrierName
                val carrierInn = driverInfo.carrierInn

                if (driverName.isNullOrBlank()
                    && car.isNullOrBlank()
                    && carNumber.isNullOrBlank()
                    && driverDistance.isNullOrBlank()
                    && arrivalTime.isNullOrBlank()
                    && tripDistance.isNullOrBlank()
                    && toUiTime.isNullOrBlank()
                    && tripTime.isNullOrBlank()
                    && fromAddress.isNullOrBlank()
                ) {
                    hideDriverSection()
                } else {
                    view.setDriverSectionVisible(true)
                    if (!driverName.isNullOrBlank()) {
                        view.setDriverName(driverName)
                        view.setDriverNameVisible(true)
                    } else {
                        view.setDriverNameVisible(false)
                    }
                    if (!car.isNullOrBlank()) {
                        view.setCarText(car)
                        view.setCarTextVisible(true)
                    } else {
                        view.setCarTextVisible(false)
                    }
                    if (!carNumber.isNullOrBlank()) {
                        view.setCarNumber(carNumber)
                        view.setCarNumberVisible(true)
                    } else {
                        view.setCarNumberVisible(false)
                    }
                    if (!driverDistance.isNullOrBlank()) {
                        view.setDistance(driverDistance)
                        view.setDistanceVisible(true)
                    } else {
                        view.setDistanceVisible(false)
                    }
                    if (!driverDistance.isNullOrBlank()) {
                        view.setDistance(driverDistance)
                        view.setDistanceVisible(true)
                    } else {
                        view.setDistanceVisible(false)
                    }
                    if (!arrivalTime.isNullOrBlank()) {
                        view.setEta(arrivalTime)
                        view.setEtaVisible(true)
                    } else {
                        view.setEtaVisible(false)
                    }
                    if (!tripDistance.isNullOrBlank()) {
                        view.setTripDistance(tripDistance)
                        view.setTripDistanceVisible(true)
                    } else {
                        view.setTripDistanceVisible(false)
                    }
                    if (!toUiTime.isNullOrBlank()) {
                        view.setValueLabel(resourceUtils.getString(R.string.arrival_time))
                        view.setValue(toUiTime)
                        view.setValueVisible(true)
                    } else if (!tripTime.isNullOrBlank()) {
                        view.setValueLabel(resourceUtils.getString(R.string.trip_time))
                        view.setValue(tripTime)
                        view.setValueVisible(true)
                    } else {
                        view.setValueVisible(false)
                    }
                    if (!fromAddress.isNullOrBlank()) {
                        view.setAddress(fromAddress)
                        view.setAddressVisible(true)
                    } else {
                        view.setAddressVisible(false)
                    }
                }
                // This check runs after the group check, so the carrier rows can be shown again
                // even when hideDriverSection above hid them.
                if (!carrierName.isNullOrBlank() || !carrierInn.isNullOrBlank()) {
                    view.setCarrierVisible(true)
                    if (!carrierName.isNullOrBlank()) {
                        view.setCarrierName(carrierName)
                        view.setCarrierNameVisible(true)
                    } else {
                        view.setCarrierNameVisible(false)
                    }
                    if (!carrierInn.isNullOrBlank()) {
                        view.setCarrierInn(carrierInn)
                        view.setCarrierInnVisible(true)
                    } else {
                        view.setCarrierInnVisible(false)
                    }
                } else {
                    view.setCarrierVisible(false)
                    view.setCarrierNameVisible(false)
                    view.setCarrierInnVisible(false)
                }
            } else {
                hideDriverSection()
            }
        }
    }

    /**
     * The status section is shown only for an active order with non-blank status text.
     */
    private fun bindOrderStatus() {
        view?.let { view ->
            val statusText = buildOrderStatusText()
            if (!statusText.isNullOrBlank()) {
                view.setOrderStatus(statusText)
                view.setStatusSectionVisible(true)
                view.setStatusVisible(true)
            } else {
                view.setStatusSectionVisible(false)
                view.setStatusVisible(false)
            }
        }
    }

    private fun showPriceSection() {
        view?.let { view ->
            val priceDetails = getVisiblePriceDetails()
            // isNullOrEmpty is true for a null receiver, so priceDetails is non-null in the else
            // branch.
            if (priceDetails?.sections.isNullOrEmpty()) {
                view.setPriceSectionVisible(false)
                view.setPriceDetailsVisible(false)
            } else {
                view.setPriceDetails(priceDetails!!)
                view.setPriceSectionVisible(true)
                view.setPriceDetailsVisible(true)
            }
        }
    }

    /**
     * createdAt is treated as milliseconds here, unlike startedAt. For example, an order created
     * at 23:50 and scheduled for 00:10 the next day shows the full date-time; when every known
     * time falls on the same day as creation, only the time is shown.
     */
    private fun buildTimeText(): String? {
        val createdAtMs = order.createdAt
        val scheduledTimeMs = order.scheduledAt
        val estimatedTimeMs = order.estimatedAt

        return if (createdAtMs != null) {
            var isDifferentDate = false
            val createdAt = Date(createdAtMs)
            if (scheduledTimeMs != null && estimatedTimeMs != null) {
                val scheduledTime = Date(scheduledTimeMs)
                val estimatedTime = Date(estimatedTimeMs)
                isDifferentDate =
                    !DateUtils.isSameDay(createdAt, scheduledTime) || !DateUtils.isSameDay(createdAt, estimatedTime)
            } else if (scheduledTimeMs != null) {
                isDifferentDate =
                    !DateUtils.isSameDay(createdAt, Date(scheduledTimeMs))
            } else if (estimatedTimeMs != null) {
                isDifferentDate =
                    !DateUtils.isSameDay(createdAt, Date(estimatedTimeMs))
            }
            if (isDifferentDate) {
                val formattedDateTime = DateUtils.formatDateTime(createdAt, resourceUtils.getLocale())
                formattedDateTime
            } else {
                formatTimeMillis(createdAtMs)
            }
        } else null
    }

    /**
     * The tariff option titles are joined with the default ", " separator. When both lists are
     * present, the result is "titles, formatted linear options".
     */
    private fun buildTariffText(): String? {
        val options = orderOptionsInteractor.getTariffOptions(order.options)
        val linearOptions = orderOptionsInteractor.getLinearOptions(order.options)
        return when {
            options.isNotEmpty() && linearOptions.isNotEmpty() -> {
                val orderOption = options.joinToString { it.title }
                val tariffOptions = TariffFormatter.format(linearOptions)
                "$orderOption, $tariffOptions"
            }
            linearOptions.isNotEmpty() -> TariffFormatter.format(linearOptions)
            options.isNotEmpty() -> options.joinToString { it.title }
            else -> null
        }
    }

    private fun buildPaymentText(): String? {
        val payment = order.payment ?: return null
        return PaymentFormatter.format(payment, resourceUtils)
    }

    /**
     * Null, zero and negative timestamps all give null, so unset times hide their rows.
     */
    private fun formatTimeMillis(timeMs: Long?): String? {
        return if (timeMs != null && timeMs > 0) {
            DateUtils.formatTime(timeMs, resourceUtils.getLocale())
        } else null
    }

    companion object {
        private const val KEY_ORDER = "key_order"
    }
}
