/*
 * Loads one history order by id, shows its details, car, driver and snapshot or map item, and
 * keeps the rating and tips items current by re-running their loaders whenever the rating or tips
 * streams emit for this order. openOrderDetails is the entry point: it sets orderId and order,
 * which every later handler reads, so it has to run first. Receipt loading and driver blocking run
 * as coroutines on the presenter scope and keep their Job, so a repeated tap while one is running
 * starts nothing new. After a positive tips result the cached order is replaced by a copy with the
 * new tips, so the next tips sync maps that value.
 */
package historyorder.presenter

import app.core.price.PriceFormatter
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import app.client2.BlackListInteractor
import app.configuration.CitySettingsInteractor
import app.driver.eta.DriverInteractor
import app.driverphone.DriverPhoneProvider
import app.helpers.DeviceHelper
import app.history.HistoryOrderItem
import app.history.HistoryOrderMapper
import app.historyorder.HistoryOrderView
import app.inappnotification.factory.AppNotificationFactory
import app.order.interactor.OrderReceiptInteractor
import app.order.interactor.OrderRatingInteractor
import app.order.interactor.OrderTipsInteractor
import app.order.preparing.PreparingOrderPresenter
import app.orders2.OrderEvent
import app.rating3.OrderRatingMapper
import app.receipt.ReceiptMapper
import app.snapshot.SnapshotHolder
import app.tripscreen.ScreenType
import text.format.ApiErrorMessages
import citytime.TimeZoneResolver
import activeorders.CancellationRepository
import addresses.AddressFormatter
import com.zennomex.R
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsResult
import errorlog.ErrorLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import notification.AppNotificationEntity
import order.OrderRepository
import orderbuttons.HistoryButtonAction
import orderbuttons.HistoryOrderModels
import presentation.BasePresenter
import rating.state.Orientation
import regions.RegionsInteractor
import tgf.core.constants.TGFCountry
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder
import tgf.feature.inappnotification.AppNotificationController
import selrolia.TipsAndRatingInteractor

/**
 * Презентер экрана информации о заказе из истории.
 */
class HistoryOrderInfoPresenterImpl(
    override val historyOrdersInteractor: OrderRepository,
    protected val snapshotHolder: SnapshotHolder,
    override val preparingOrderInteractor: PreparingOrderPresenter,
    override val appUtils: DeviceHelper,
    override val resourceUtils: ResourceProvider,
    override val errorLogger: ErrorLogger,
    override val cancelOrderInteractor: CancellationRepository,
    override val callUtils: DriverPhoneProvider,
    private val driversInteractor: DriverInteractor,
    private val uiConverter: HistoryOrderMapper,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val historyOrderInfoItemMapper: OrderRatingMapper,
    private val orderActions: OrderReceiptInteractor,
    private val ratingInteractor: OrderRatingInteractor,
    private val orderTipsInteractor: OrderTipsInteractor,
    private val tipsAndRatingInteractor: TipsAndRatingInteractor,
    private val blackListInteractor: BlackListInteractor,
    private val apiErrorUtils: ApiErrorMessages,
    private val timezoneProvider: TimeZoneResolver,
    private val priceFormat: PriceFormatter,
    private val addressFormatter : AddressFormatter,
    private val citySettingsInteractor: CitySettingsInteractor
) : BasePresenter<HistoryOrderView, HistoryOrderModels.ButtonClickFrom>(),
    RatingView {

    /**
     * Job of the running receipt load; disableSubmit launches no new load while this one is
     * active.
     */
    private var receiptJob: Job? = null
    /**
     * Stays 0 until openOrderDetails sets it; every ButtonClickFrom and every rating, tips and
     * receipt request is keyed by this value.
     */
    private var orderId: Long = 0L
    /**
     * Null until openOrderDetails finds the order; showTipsResult may replace it with a copy
     * carrying new tips.
     */
    private var order: TGFOrder? = null
    /**
     * Set from each driver fetch, even an unsuccessful one, and later used to build the receipt
     * and to re-show the driver after blocking.
     */
    private var driver: DriverEntity? = null
    private var orderInfoItem: HistoryOrderItem? = null
    /**
     * Taken from the mapped item in showOrderInfo; onOrderButtonClick tells the two buttons apart
     * by equality against these fields.
     */
    private var primaryButton: HistoryButtonAction? = null
    private var secondaryButton: HistoryButtonAction? = null
    /**
     * Written by showOrderRating and syncOrderTips; showCommentField and hideCommentField do
     * nothing while it is null.
     */
    private var orderFinishEntity: OrderFinishEntity? = null
    /**
     * Job of the running block request; closeScreen ignores new requests while it is active.
     */
    private var blockDriverJob: Job? = null

    /**
     * True only if the order options allow repeating and either the repeat flag is set or the
     * order is a BY order in a branded build; a repeatable order with the flag off in a
     * non-branded build gives false.
     */
    private fun TGFOrder.canRepeatOrder() =
        options.isRepeatable && (
                isRepeatEnabled || this.isByCountryOrder()
                )

    /**
     * Needs both a cached order and a driver snippet on it; the full driver is fetched by order
     * id, driver id, driver code and car number.
     */
    private fun loadDriverInfo() {
        val order = order
        if (order != null) {
            val driverSnippet = order.driver
            if (driverSnippet != null) {
                launch {
                    val driverWrapper = driversInteractor.getDriver(
                            order.id,
                            driverSnippet.id,
                            driverSnippet.code,
                            order.car?.number
                    )
                    // The fetch suspends, so the scope may have been cancelled by the time it
                    // returns; the view is then left untouched.
                    if (!isActive) return@launch
                    val driverEntity = driverWrapper.driver
                    driver = driverEntity
                    // The driver replaces the car-only block only when the fetch succeeded and
                    // returned a driver; otherwise the block shown by showOrderInfo stays.
                    if (driverWrapper.isOk && driverEntity != null) {
                        view?.showDriver(
                            driver = driverEntity,
                            car = null,
                            // Кнопка блокировки видна, если она включена в городе и водитель ещё не заблокирован
                            isBlackListVisible =
                            citySettingsInteractor.getSettings()?.isBlackListEnabled == true &&
                                    !blackListInteractor.isDriverBlacklisted(driverEntity.id)

                        )
                    }
                }
            }
        }
    }

    /**
     * Declared on a nullable order so disableSubmit can call it before checking for null; a null
     * order, or any non-branded build, gives false.
     */
    private fun TGFOrder?.isByCountryOrder() =
        if (BuildFlavor.isBrandedBuild()) {
            this?.service?.country == TGFCountry.BY
        } else {
            false
        }

    private fun showOrderInfo(order: TGFOrder, isRepeatOrderEnabled: Boolean) {
        // The timeout passed to the mapper is 10 * 60 * 1000 = 600,000 ms, ten minutes.
        orderInfoItem = uiConverter.createItem(
            source = HistoryOrderMapper.Source.Info,
            entity = order,
            canRepeatOrder = isRepeatOrderEnabled,
            showBigTariffIcon = order.options.isBigTariffIcon,
            timeout = 10 * 60 * 1000L
        )
        // Buttons are cached here so later handlers can trigger or mark them without the item.
        primaryButton = orderInfoItem?.primaryButton
        secondaryButton = orderInfoItem?.secondaryButton

        view?.showOrderDetails(orderInfoItem!!)
        view?.showOrderInfo(
            order = order,
            canRepeatOrder = order.canRepeatOrder(),
            receiptText = when (order.service?.country) {
                TGFCountry.BY -> resourceUtils.getString(R.string.order_receipt_by)
                else -> resourceUtils.getString(R.string.order_receipt)
            }
        )
        // The car is shown at once with no driver and the block button hidden; loadDriverInfo may
        // replace this once the driver arrives.
        view?.showDriver(driver = null, car = order.car, isBlackListVisible = false)
        val snapshot = snapshotHolder.getSnapshot()
        // A stored snapshot is shown only if it belongs to this order; otherwise the mapped item
        // is shown instead.
        if (snapshot != null && snapshot.orderId == order.id) {
            view?.showImage(snapshot.imageBytes)
        } else {
            view?.showOrder(orderInfoItem!!)
        }

        // Orders that hide their driver never fetch driver details, so the block button stays
        // hidden for them.
        if (!order.options.isDriverHidden) {
            loadDriverInfo()
        }
    }


    /**
     * The finish entity comes from the cached order, or is loaded by id when there is no order or
     * nothing is found; the rating comes from the rating cache first, then from a details request.
     */
    private fun showOrderRating() {
        launch {
            orderFinishEntity = order?.let { tipsAndRatingInteractor.findOrderFinish(it) }
                ?: tipsAndRatingInteractor.loadOrderFinish(orderId)
            val rating = ratingInteractor.getRating(orderId)
                ?: ratingInteractor.getRatingDetails(orderId).rating
            val ratingItem = historyOrderInfoItemMapper.mapFinish(orderFinishEntity, rating)

            // The mapper may produce no item, in which case the rating block is not shown.
            ratingItem?.let {
                view?.showRatingItem(it)
            }
        }
    }

    /**
     * Uses the same finish lookup as showOrderRating; a tips item is shown only when tips are
     * available and an order is cached to map from.
     */
    private fun syncOrderTips() {
        launch {
            orderFinishEntity = order?.let { tipsAndRatingInteractor.findOrderFinish(it) }
                ?: tipsAndRatingInteractor.loadOrderFinish(orderId)

            orderFinishEntity?.let {
                if (it.isTipsAvailable) {
                    val tipsItem = order?.let { it1 -> historyOrderInfoItemMapper.mapTips(it1) }

                    tipsItem?.let {
                        view?.showTipsItem(tipsItem)
                    }
                }
            }
        }
    }

    /**
     * Routes to whatever action the secondary button holds; nothing happens when the order item
     * had no secondary button.
     */
    override fun showRatingForm() {
        secondaryButton?.let {
            super.onButtonClick(click = HistoryOrderModels.ButtonClickFrom(orderId), action = it)
        }
    }

    /**
     * Values outside 1..5, such as 0 or 6, are dropped without a request.
     */
    override fun setSelectedRate(value: Int) {
        if (value in 1..5) {
            historyOrdersInteractor.rateOrder(orderId, value)
        }
    }

    override fun onOrderButtonClick(
        isLoading: Boolean,
        buttonClickFrom: HistoryOrderModels.ButtonClickFrom,
        button: HistoryButtonAction
    ) {
        // The clicked button is matched against the cached ones; a match with primary sets the
        // primary loading state, a match with secondary the other one, and any other button is
        // ignored.
        when (button) {
            primaryButton -> view?.setPrimaryButtonLoading(
                isLoading = isLoading,
                id = buttonClickFrom
            )
            secondaryButton -> view?.setButtonLoading(isLoading = isLoading, id = buttonClickFrom)
        }
    }

    /**
     * This and the next two handlers pass a ButtonClickFrom built from the current orderId to the
     * matching base-class handler.
     */
    override fun showThanks() {
        (super.onThanksClick(click = HistoryOrderModels.ButtonClickFrom(orderId)))
    }

    override fun hideTips() {
        (super.onHideTipsClick(click = HistoryOrderModels.ButtonClickFrom(orderId)))
    }


    override fun showError() {
        (super.onErrorClick(click = HistoryOrderModels.ButtonClickFrom(orderId)))
    }

    /**
     * Opens the rating screen in vertical orientation with the receipt screen enabled; the city
     * comes from the cached order, or from the default city when no order is cached.
     */
    override fun showCommentField() {
        if(orderFinishEntity != null) {
            val from = OrderEvent.HISTORY
            order?.let {
                val screen = Orientation.VERTICAL
                val args = RatingArgs(
                    orderId = orderId,
                    cityId = it.cityId,
                    from = from,
                    showReceiptScreen = true,
                    orientation = screen,
                    orderFinishEntity = orderFinishEntity!!,
                    hostScope = null,
                    isNetworkAvailable = false,
                    isTipKeyboardVisible = false
                )
                view?.openRating(args)
            } ?: run {
                val screen = Orientation.VERTICAL
                val args = RatingArgs(
                    orderId = orderId,
                    cityId = RegionsInteractor.getDefaultCityId(),
                    from = from,
                    showReceiptScreen = true,
                    orientation = screen,
                    orderFinishEntity = orderFinishEntity!!,
                    hostScope = null,
                    isNetworkAvailable = false,
                    isTipKeyboardVisible = false
                )
                view?.openRating(args)
            }
        }
    }

    /**
     * Opens the tips screen only when both the order and its finish entity are cached, passing the
     * order's city, payment type, total, active flag and the finish entity's relevant tips.
     */
    override fun hideCommentField() {
        order?.let { order ->
            orderFinishEntity?.let { orderFinishEntity ->
                val orderId = this.orderId
                val cityId = order.cityId
                val paymentType = order.payment.type
                val total = order.price.total
                val isOrderActive = order.isActive
                val relevantTips = orderFinishEntity.relevantTips
                val args = TipsArgs(
                    orderId,
                    cityId,
                    paymentType,
                    total,
                    relevantTips,
                    isOrderActive
                )
                view?.openTips(args)
            }
        }
    }

    /**
     * The receipt is hidden first; the rating, if present, goes through setSelectedRate, so a
     * value outside 1..5 after toInt is not sent.
     */
    override fun showRatingResult(ratingResult: RatingResultEntity) {
        view?.hideReceipt()
        ratingResult.rating?.toInt()?.let {
            setSelectedRate(value = it)
        }
    }

    /**
     * Opens the dialog that confirms blocking the driver; closeScreen performs the block.
     */
    override fun hideLoading() {
        view?.showBlockDriverDialog()
    }

    /**
     * Blocks the order's driver; nothing happens while a previous block is running or when the
     * order has no driver id.
     */
    override fun closeScreen() {
        if (blockDriverJob?.isActive == true) return
        order?.driver?.id?.let { driverId ->
            blockDriverJob = launch {
                val result = blackListInteractor.addDriver(driverId)
                // On success the driver is shown again with the block button hidden and a neutral
                // notification is posted; on failure the API error message, or the default one, is
                // shown.
                if (result.isOk) {
                    driver?.let {
                        view?.showDriver(
                            driver = it,
                            car = null,
                            isBlackListVisible = false
                        )
                    }
                    val text = resourceUtils.getString(R.string.toasts_driver_blocked)
                    appNotificationController.m(appNotificationBuilder.createNeutral(text))
                } else {
                    val msg = result.error?.let {
                        apiErrorUtils.getErrorMessage(it)
                    } ?: apiErrorUtils.getDefaultErrorMessage()
                    view?.showMessage(msg)
                }
            }
        }
    }

    /**
     * A null notification is dropped without reaching the controller.
     */
    override fun showToast(toastNotificationEntity: AppNotificationEntity?) {
        if (toastNotificationEntity != null) {
            appNotificationController.m(toastNotificationEntity)
        }
    }

    override fun enableSubmit() {
    }

    /**
     * orderId is stored before the lookup; when the order is not found the screen is closed and no
     * stream is observed.
     */
    override fun openOrderDetails(orderId: Long, openedFrom: ScreenType) {
        this.orderId = orderId
        val orderDetails = historyOrdersInteractor.getOrder(orderId)

        if (orderDetails == null) {
            view?.close()
            return
        }
        order = orderDetails
        showOrderInfo(order = orderDetails, isRepeatOrderEnabled = orderDetails.canRepeatOrder())
        // Rating is observed only for completed orders; each emission for this order id reloads
        // the rating item on the presenter scope.
        if (orderDetails.isCompleted) {
            orderId.let {
                ratingInteractor
                    .observeRatingState()
                    .onEach {
                        if (it.orderId == orderId) {
                            showOrderRating()
                        }
                    }
                    .launchIn(this)
                showOrderRating()
            }
        }

        // Tips are observed for every found order, and both loaders also run once directly so
        // their items appear without waiting for an emission.
        orderTipsInteractor
            .observeTips()
            .onEach {
                if (it.orderId == orderId) {
                    syncOrderTips()
                }
            }
            .launchIn(this@HistoryOrderInfoPresenterImpl)

        syncOrderTips()
    }

    /**
     * The loading message is shown before the running-job check, so a repeated tap shows it again
     * without starting a second load.
     */
    override fun disableSubmit() {
        val order = order
        val isByCountry = order.isByCountryOrder()
        view?.showMessage(if (isByCountry) resourceUtils.getString(R.string.loader_receipt_by) else resourceUtils.getString(R.string.loader_receipt))
        if (receiptJob?.isActive == true) return
        receiptJob = launch {
            // BY orders build the receipt in-app from the receipt info, the cached order and the
            // driver, and need a cached order; other orders open the receipt URL from the server.
            if (isByCountry) {
                if (order != null) {
                    val result = orderActions.getOrderReceiptInfo(orderId)
                    if (result.isOk) {
                        view?.showReceipt(
                            ReceiptMapper.buildReceiptData(
                                order = order,
                                driver = driver,
                                receiptInfo = result,
                                timezoneProvider = timezoneProvider,
                                priceFormat = priceFormat,
                                addressFormatter = addressFormatter,
                                resourceUtils = resourceUtils
                            )
                        )

                    } else {
                        view?.showMessage(resourceUtils.getString(R.string.error_load_receipt_by_error))
                    }
                } else {
                    view?.showMessage(resourceUtils.getString(R.string.error_load_receipt_by_error))
                }
            } else {
                val receiptUrl = orderActions.getOrderReceipt(orderId)
                if (receiptUrl.isOk) {
                    view?.openUrl(receiptUrl.url)
                } else {
                    view?.showMessage(resourceUtils.getString(R.string.error_load_receipt_error))
                }
            }
        }
    }

    /**
     * Runs whatever action the primary button holds; nothing happens when the order item had no
     * primary button.
     */
    override fun showSuccessMessage() {
        val button = primaryButton
        if (button != null) {
            super.onButtonClick(click = HistoryOrderModels.ButtonClickFrom(orderId), action = button)
        }
    }

    override fun showTipsResult(tipsResult: TipsResult) {
        view?.showEmptyState()
        val tipsAmount = tipsResult.tipsAmount
        // Only a positive amount updates the cached order's tips, so the next syncOrderTips maps
        // the new value. The content is shown again in every case.
        if (tipsAmount != null && tipsAmount > 0) {
            // Only the tips inside the price are replaced; if no order is cached it stays null.
            order = order?.let { it.copy(price = it.price.copy(tips = tipsAmount)) }
            view?.showContent()
            syncOrderTips()
        } else {
            view?.showContent()
        }
    }

    companion object {
    }
}
