/*
 * Shows a single past order on the history detail screen and reacts to the user's actions on it.
 * loadOrder must run first: it stores orderId and order, draws the order, and subscribes to rating
 * and tip changes. Most later handlers read those fields. Rating and tips are loaded in coroutines
 * that write the shared orderFinishEntity, which the rating and tips screens then need before they
 * can open. Cancel, repeat, delete and trip actions go to the base presenter, which gets its
 * collaborators from the property overrides at the end.
 */
package historyorder.info.presenter

import app.client2.BlackListInteractor
import app.core3.ResourceProvider
import app.di.AppNotificationSource
import app.driver2.DriverInteractor
import errorlog.ErrorLogger
import app.historyorder.presenter.HistoryOrderBasePresenter
import app.historyorder.view.HistoryOrderView
import app.history.HistoryOrderMapper
import app.history.HistoryOrderViewModel
import app.notification2.AppNotificationFactory
import app.helpers.DeviceHelper as SystemActionsHelper
import app.order.interactor.OrderReceiptInteractor as OrderActions
import app.order.interactor.OrderRatingInteractor
import app.order.interactor.OrderTipsInteractor
import app.order.map.OrderRef
import app.order.map.TripAction
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import activeorders.CancellationRepository as CancelOrderInteractor
import order.OrderRepository
import app.rating.OrderFinishInteractor
import regions.RegionsInteractor
import app.screen3.ScreenType
import app.driverphone.DriverPhoneProvider as CallUtils
import app.snapshot.SnapshotHolder
import text.format.ApiErrorMessages
import rating.RatingViewStateFactory
import telvovik.Destination
import feature.rating.Orientation
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder
import com.zennomex.R
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Also receives results from the rating and tips screens through RatingTipsView; constructor
 * dependencies reach the base class only through the getters at the end.
 */
internal class HistoryOrderInfoPresenterImpl(
    private val historyOrdersInteractor: OrderRepository,
    protected val snapshotHolder: SnapshotHolder,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val appUtils: SystemActionsHelper,
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
    private val cancelOrderInteractor: CancelOrderInteractor,
    private val callUtils: CallUtils,
    private val driversInteractor: app.driver.eta.DriverInteractor,
    private val uiConverter: HistoryOrderMapper,
    private val appNotificationInteractor: app.di.AppNotificationSource,
    private val appNotificationBuilder: app.notification2.AppNotificationFactory,
    private val historyOrderInfoItemMapper: RatingViewStateFactory,
    private val orderActions: OrderActions,
    private val ratingInteractor: OrderRatingInteractor,
    private val orderTipsInteractor: OrderTipsInteractor,
    private val tipsAndRatingInteractor: OrderFinishInteractor,
    private val blackListInteractor: BlackListInteractor,
    private val apiErrorUtils: ApiErrorMessages
) : HistoryOrderBasePresenter<HistoryOrderView, OrderRef.Plain>(),
    RatingTipsView {

    /**
     * Holds the receipt request in flight so repeated taps do not start a second one.
     */
    private var receiptJob: Job? = null

    /**
     * Set by loadOrder and stays 0 until it runs; every OrderRef built by the click handlers uses
     * this value.
     */
    private var orderId: Long = 0
    /**
     * Replaced with a copy when tips are added, so the local tipsPrice changes before the tips are
     * synced again.
     */
    private var order: TGFOrder? = null
    /**
     * Filled by loadDriverInfo and reused by onBlockDriverConfirmed to redraw the driver block.
     */
    private var driverEntity: DriverEntity? = null

    private var orderInfoModel: HistoryOrderViewModel? = null
    /**
     * Both buttons come from the mapped model; setButtonLoading matches them by equality to pick a
     * side.
     */
    private var firstButton: TripAction? = null
    private var secondButton: TripAction? = null
    /**
     * Written by both showOrderRating and syncOrderTips; onSetRateClick and onTipsButtonClick do
     * nothing while it is null.
     */
    private var orderFinishEntity: OrderFinishEntity? = null

    private var blockDriverJob: Job? = null

    override fun onCancelButtonClick() {
        super.onCancelRequested(OrderRef.Plain(orderId))
    }

    override fun onRepeatButtonClick() {
        super.onRepeatTrip(OrderRef.Plain(orderId))
    }

    override fun onLeftButtonClick() {
        // Does nothing when the mapper produced no left button.
        firstButton?.let { super.onOrderAction(OrderRef.Plain(orderId), it) }
    }

    override fun onAddToBlackListButtonClick() {
        view?.showBlockDriverDialog()
    }

    override fun onSendEmailInvoiceClick() {
    }

    override fun onBlockDriverConfirmed() {
        // Ignores taps while a block request is running, and does nothing if the order has no
        // driver.
        if (blockDriverJob?.isActive == true) return
        val driverId = order?.driver?.id ?: return

        blockDriverJob = launch {
            val result = blackListInteractor.addDriver(driverId)
            if (result.isOk) {
                driverEntity?.let {
                    // Redrawing with the visibility flag set to false hides the add-to-blacklist
                    // button once the driver is blocked.
                    view?.showDriverAndCar(it, null, false)
                }
                // Sent as a main-screen notification whose type is forced to TOAST with copy.
                appNotificationInteractor.store(
                    appNotificationBuilder
                        .createMainScreenNotification(stringProvider.getString(R.string.toasts_driver_blocked))
                        .copy(type = AppNotificationEntity.Type.TOAST)
                )
            } else {
                // Uses the API error's own message when there is one, otherwise the default
                // message.
                view?.showMessage(
                    result.error?.let { apiErrorUtils.getMessageForApiError(it) }
                        ?: apiErrorUtils.getDefaultMessage()
                )
            }
        }
    }

    override fun onTipsResult(tipsResult: TipsResult) {
        view?.dismissTipsScreen()
        val tipsAmount = tipsResult.tipsAmount
        // A null or zero amount only closes the tips screen. For example, an amount of 50 copies
        // the order with tipsPrice 50, plays the overlay and then reloads the tips item.
        if (tipsAmount != null && tipsAmount > 0) {
            order = order?.let { it.copy(price = it.price.copy(tipsPrice = tipsAmount)) }

            view?.showOverlayAnimation()

            syncOrderTips()
        }
    }

    override fun onRatingResult(ratingResult: RatingResultEntity) {
        view?.dismissRatingScreen()
        // A missing rating is ignored; onOrderRated then drops values outside 1..5.
        ratingResult.rating?.let { onOrderRated(it.toInt()) }
    }

    override fun onRightButtonClick() {
        secondButton?.let { super.onOrderAction(OrderRef.Plain(orderId), it) }
    }

    override fun onOrderRated(rate: Int) {
        // Only ratings 1 to 5 are saved, so a 0 or a 6 is silently discarded.
        if (rate in 1..5) {
            orderRepository.rateOrder(orderId, rate)
        }
    }

    override fun setButtonLoading(
        isLoading: Boolean,
        buttonClickFrom: OrderRef.Plain,
        button: TripAction
    ) {
        // If both buttons are equal, the left one wins because it is checked first.
        if (button == firstButton) {
            view?.setLeftButtonLoading(isLoading, buttonClickFrom)
        } else if (button == secondButton) {
            view?.setRightButtonLoading(isLoading, buttonClickFrom)
        }
    }

    override fun loadOrder(orderId: Long, openedFrom: Destination?) {
        this.orderId = orderId

        val orderRef = orderRepository.getOrder(orderId)
        // An order missing from the repository closes the screen before any field other than
        // orderId is set.
        if (orderRef == null) {
            view?.close()
            return
        } else {
            order = orderRef
        }

        showOrderInfo(orderRef, isRepeatEnabled = true)

        // Reload the rating and tips whenever they change for this order
        if (orderRef.isCancellable) {
            // The collector runs in the presenter's scope and reacts only to events for this
            // order; rating is observed only for cancellable orders.
            ratingInteractor.observeRatingState().onEach {
                if (it.orderId == orderId) showOrderRating()
            }.launchIn(this)
            showOrderRating()
        }

        // Unlike rating, tips are observed for every loaded order.
        orderTipsInteractor.observeTips().onEach {
            if (it.orderId_ == orderId) syncOrderTips()
        }.launchIn(this)
        syncOrderTips()
    }

    private fun showOrderRating() {
        launch {
            // Uses finish data built from the loaded order and falls back to a lookup by id when
            // the order is null or that call returns null.
            val finishEntity = order?.let { it -> tipsAndRatingInteractor.getOrderFinishData(it) }
                ?: tipsAndRatingInteractor.getOrderFinishData(orderId)
            this@HistoryOrderInfoPresenterImpl.orderFinishEntity = finishEntity
            // Uses the stored rating if present, otherwise fetches the rating details.
            val rating = ratingInteractor.getRating(orderId)
                ?: ratingInteractor.getRatingDetails(orderId).rating
            // Reads the field just assigned, so the mapper sees the same finish data that the
            // rating screen will later receive.
            val ratingItem = historyOrderInfoItemMapper.createRatingState(orderFinishEntity, rating)
            ratingItem?.let {
                view?.showRatingItem(it)
            }
        }
    }

    private fun syncOrderTips() {
        launch {
            val finishEntity = order?.let { it -> tipsAndRatingInteractor.getOrderFinishData(it) }
                ?: tipsAndRatingInteractor.getOrderFinishData(orderId)
            orderFinishEntity = finishEntity
            // The tips item is shown only when the finish data enables tips and an order is
            // loaded.
            orderFinishEntity?.takeIf { it.tipsEnabled }?.let {
                val tipsItem = order?.let { orderEntity ->
                    historyOrderInfoItemMapper.createTipsState(orderEntity)
                }
                tipsItem?.let { view?.showTipsItem(it) }
            }
        }
    }

    /**
     * Opens the rating screen only after showOrderRating or syncOrderTips has filled
     * orderFinishEntity.
     */
    override fun onSetRateClick() {
        orderFinishEntity?.let {
            view?.openRatingScreen(
                RatingArgs(
                    orderId = orderId,
                    orderCityId = order?.cityId ?: RegionsInteractor.cityId,
                    openFromType = ScreenType.HISTORY,
                    isRatingBarVisible = true,
                    listOrientation = Orientation.VERTICAL,
                    orderFinishEntity = it,
                    preselectedRating = null,
                    isTipsReasons = false,
                    rateChange = false
                )
            )
        }
    }

    override fun showAppNotification(toastNotificationEntity: AppNotificationEntity?) {
        toastNotificationEntity?.let { appNotificationInteractor.store(it) }
    }

    override fun onTipsButtonClick() {
        // Both the order and its finish data are required before the tips screen can open.
        val order = order ?: return
        val finishEntity = orderFinishEntity ?: return
        val args = TipsArgs(
            orderId = orderId,
            cityId = order.cityId,
            firstPaymentType = order.payment.type,
            firstPaymentPrice = order.price.firstPaymentPrice,
            relevantTips = finishEntity.relevantTips,
            isOrderActive = order.isStatusFlagged
        )
        view?.openTipsScreen(args)
    }

    private fun loadDriverInfo() {
        val currentOrder = order ?: return
        val driver = currentOrder.driver ?: return
        // Copies the order and driver into locals first, so the request uses the values from the
        // moment of the call.
        launch {
            val result = driversInteractor.getDriver(
                orderId = currentOrder.orderId,
                driverId = driver.id,
                driverType = driver.type,
                carId = currentOrder.car?.id.orEmpty()
            )
            val driverEntity = result.driver
            // Skips all updates if the scope was cancelled during the request.
            if (!isActive) return@launch

            // Stored even when the request failed, so a later block confirmation may find null
            // here.
            this@HistoryOrderInfoPresenterImpl.driverEntity = driverEntity
            if (result.isOk && driverEntity != null) {
                view?.showDriverAndCar(
                    driver = driverEntity,
                    car = null,
                    isAddToBlackListButtonVisible = !blackListInteractor.isDriverBlacklisted(driverEntity.id)
                )
            }
        }
    }

    private fun showOrderInfo(order: TGFOrder, isRepeatEnabled: Boolean) {
        val uiOrder = uiConverter.toHistoryOrder(
            source = HistoryOrderMapper.HistorySource.Info,
            historyOrderChild = order,
            isRepeatEnabled = isRepeatEnabled,
            needShowRangeTime = order.isTrackable(),
            scheduledOrderIntervalMs = 600_000L
        )
        orderInfoModel = uiOrder
        firstButton = uiOrder.leftButton
        secondButton = uiOrder.rightButton
        view?.showOrder(uiOrder)
        view?.showOrderDetails(order)
        // The first pass draws only the car; loadDriverInfo adds the driver later.
        view?.showDriverAndCar(driver = null, car = order.car, isAddToBlackListButtonVisible = false)
        val snapshot = snapshotHolder.getSnapshot()
        // The cached map image is used only when its order id matches this order; otherwise the
        // map is rebuilt from the model.
        if (snapshot != null && snapshot.getOrderId() == order.orderId) {
            view?.showMapImage(snapshot.getImageBytes())
        } else {
            view?.updateMap(uiOrder)
        }
        // Driver details are requested only when the status reports isWithDriver as false.
        if (!order.status.isWithDriver) {
            loadDriverInfo()
        }
    }

    override fun onFiscalReceiptClick() {
        // The loading message appears even when a receipt request is already running, because it
        // comes before the guard.
        view?.showMessage(stringProvider.getString(R.string.loader_receipt))

        if (receiptJob?.isActive == true) return
        receiptJob = launch {
            val result = orderActions.getOrderReceipt(orderId)
            // Opens the receipt URL on success and shows a generic error message otherwise.
            if (result.isOk) {
                view?.openUrl(result.url)
            } else {
                view?.showMessage(stringProvider.getString(R.string.error_load_receipt_error))
            }
        }
    }

    override fun onDeleteButtonClick() {
        super.onDeleteClick(OrderRef.Plain(orderId))
    }

    /**
     * These overrides supply the base presenter's collaborators from the constructor arguments.
     */
    override val callHelper get() = appUtils

    override val driverPhoneUseCase get() = callUtils

    override val cancelOrderUseCase get() = cancelOrderInteractor

    override val logger get() = errorLogger

    override val orderRepository get() = historyOrdersInteractor

    override val tripRepeater get() = preparingOrderInteractor

    override val stringProvider get() = resourceUtils

    companion object
}
