package historyorder.info.presenter

import app.blacklist.BlackListInteractor
import app.core3.ResourceProvider
import app.di.AppNotificationSource
import app.driver2.DriverInteractor
import app.errorlogging.ErrorLogger
import app.historyorder.presenter.HistoryOrderBasePresenter
import app.historyorder.view.HistoryOrderView
import app.history.HistoryOrderMapper
import app.history.HistoryOrderViewModel
import app.notification2.AppNotificationFactory
import app.order.helpers.SystemActionsHelper
import app.order.interactor.OrderActions
import app.order.interactor.OrderRatingInteractor
import app.order.interactor.OrderTipsInteractor
import app.order.map.OrderRef
import app.order.map.TripAction
import app.order.preparing.SolbeDorInteractor
import app.order.tracking.CancelOrderInteractor
import app.order4.OrderRepository
import app.rating.OrderFinishInteractor
import regions.RegionsInteractor
import app.screen3.ScreenType
import app.settings.utils.CallUtils
import app.snapshot.SnapshotHolder
import numberformat.ApiErrorMessages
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

internal class HistoryOrderInfoPresenterImpl(
    private val historyOrdersInteractor: OrderRepository,
    protected val snapshotHolder: SnapshotHolder,
    private val solbeDorInteractor: SolbeDorInteractor,
    private val appUtils: SystemActionsHelper,
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
    private val cancelOrderInteractor: CancelOrderInteractor,
    private val callUtils: CallUtils,
    private val driversInteractor: app.driver2.DriverInteractor,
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

    private var receiptJob: Job? = null

    private var orderId: Long = 0
    private var order: TGFOrder? = null
    private var driverEntity: DriverEntity? = null

    private var orderInfoModel: HistoryOrderViewModel? = null
    private var firstButton: TripAction? = null
    private var secondButton: TripAction? = null
    private var orderFinishEntity: OrderFinishEntity? = null

    private var blockDriverJob: Job? = null

    override fun onCancelButtonClick() {
        super.onCancelRequested(OrderRef.Plain(orderId))
    }

    override fun onRepeatButtonClick() {
        super.onRepeatTrip(OrderRef.Plain(orderId))
    }

    override fun onLeftButtonClick() {
        firstButton?.let { super.onOrderAction(OrderRef.Plain(orderId), it) }
    }

    override fun onAddToBlackListButtonClick() {
        viewState?.showBlockDriverDialog()
    }

    override fun onSendEmailInvoiceClick() {
    }

    override fun onBlockDriverConfirmed() {
        if (blockDriverJob?.isActive == true) return
        val driverId = order?.driver?.id ?: return

        blockDriverJob = launch {
            val result = blackListInteractor.addDriver(driverId)
            if (result.isSuccess) {
                // After a successful block the driver card is redrawn with visibility off, using
                // the entity cached by loadDriverInfo; if that load has not finished, the card is
                // left as is.
                driverEntity?.let {
                    viewState?.showDriverAndCar(it, null, false)
                }
                appNotificationInteractor.store(
                    appNotificationBuilder
                        .createMainScreenNotification(getStringProvider().getString(R.string.toasts_driver_blocked))
                        .copy(type = AppNotificationEntity.Type.TOAST)
                )
            } else {
                viewState?.showMessage(
                    result.error?.let { apiErrorUtils.getMessage(it) }
                        ?: apiErrorUtils.defaultMessage
                )
            }
        }
    }

    override fun onTipsResult(tipsResult: TipsResult) {
        viewState?.dismissTipsScreen()
        val tipsAmount = tipsResult.tipsAmount
        // Only a positive amount counts as tips paid; null or zero leaves the order and the tips
        // item unchanged.
        if (tipsAmount != null && tipsAmount > 0) {
            // The local order copy carries the new tips price so the following syncOrderTips
            // builds its item from the updated amount rather than the stale one.
            order = order?.let { it.copy(price = it.price.copy(tipsPrice = tipsAmount)) }

            viewState?.showOverlayAnimation()

            syncOrderTips()
        }
    }

    override fun onRatingResult(ratingResult: RatingResultEntity) {
        viewState?.dismissRatingScreen()
        ratingResult.rating?.let { onOrderRated(it.toInt()) }
    }

    override fun onRightButtonClick() {
        secondButton?.let { super.onOrderAction(OrderRef.Plain(orderId), it) }
    }

    override fun onOrderRated(rate: Int) {
        // Ratings outside 1..5, including zero from an unset rating, are never sent to the
        // repository.
        if (rate in 1..5) {
            getOrderRepository().rateOrder(orderId, rate)
        }
    }

    override fun setButtonLoading(
        isLoading: Boolean,
        buttonClickFrom: OrderRef.Plain,
        button: TripAction
    ) {
        // The pressed action is matched against the two cached buttons from showOrderInfo; any
        // other action shows no loading state.
        if (button == firstButton) {
            viewState?.setLeftButtonLoading(isLoading, buttonClickFrom)
        } else if (button == secondButton) {
            viewState?.setRightButtonLoading(isLoading, buttonClickFrom)
        }
    }

    override fun loadOrder(orderId: Long, openedFrom: Destination?) {
        // Stored first because every later callback builds its OrderRef from this id.
        this.orderId = orderId

        val orderRef = getOrderRepository().getOrder(orderId)
        // An id with no stored order closes the screen and starts no observers.
        if (orderRef == null) {
            viewState?.close()
            return
        } else {
            order = orderRef
        }

        showOrderInfo(orderRef, isRepeatEnabled = true)

        // Reload the rating and tips whenever they change for this order
        if (orderRef.isCancellable) {
            // Updates for other orders arrive on the same stream and are filtered out by id; the
            // direct call after it fills the rating before the first emission.
            ratingInteractor.observeRatings().onEach {
                if (it.orderId == orderId) showOrderRating()
            }.launchIn(this)
            showOrderRating()
        }

        // Tips are observed regardless of whether the order is cancellable, unlike the rating
        // above.
        orderTipsInteractor.getTips().onEach {
            if (it.orderId == orderId) syncOrderTips()
        }.launchIn(this)
        syncOrderTips()
    }

    private fun showOrderRating() {
        launch {
            // The cached order is preferred; the id-based lookup is used only when no order is
            // held or the order-based lookup gives null.
            val finishEntity = order?.let { it -> tipsAndRatingInteractor.getOrderFinishData(it) }
                ?: tipsAndRatingInteractor.getOrderFinishData(orderId)
            this@HistoryOrderInfoPresenterImpl.orderFinishEntity = finishEntity
            val rating = ratingInteractor.getRating(orderId)
                ?: ratingInteractor.fetchRating(orderId).rating
            val ratingItem = historyOrderInfoItemMapper.createRatingState(orderFinishEntity, rating)
            ratingItem?.let {
                viewState?.showRatingItem(it)
            }
        }
    }

    private fun syncOrderTips() {
        launch {
            val finishEntity = order?.let { it -> tipsAndRatingInteractor.getOrderFinishData(it) }
                ?: tipsAndRatingInteractor.getOrderFinishData(orderId)
            orderFinishEntity = finishEntity
            // The tips item is shown only when the finish data enables tips and an order is held.
            orderFinishEntity?.takeIf { it.isTipsEnabled }?.let {
                val tipsItem = order?.let { orderEntity ->
                    historyOrderInfoItemMapper.createTipsState(orderEntity)
                }
                tipsItem?.let { viewState?.showTipsItem(it) }
            }
        }
    }

    override fun onSetRateClick() {
        // The rating screen cannot open until showOrderRating or syncOrderTips has loaded finish
        // data; before that the call does nothing.
        orderFinishEntity?.let {
            viewState?.openRatingScreen(
                RatingArgs(
                    orderId = orderId,
                    cityId = order?.cityId ?: RegionsInteractor.defaultRegion.id,
                    screenType = ScreenType.HISTORY,
                    chooseReason = true,
                    orientation = Orientation.VERTICAL,
                    orderFinishEntity = it,
                    initialRating = null,
                    isTipsOnly = false,
                    isFromPush = false
                )
            )
        }
    }

    override fun showAppNotification(toastNotificationEntity: AppNotificationEntity?) {
        toastNotificationEntity?.let { appNotificationInteractor.store(it) }
    }

    override fun onTipsButtonClick() {
        // Tips need both the order and the finish data; if either has not loaded, nothing opens.
        val order = order ?: return
        val finishEntity = orderFinishEntity ?: return
        val args = TipsArgs(
            orderId = orderId,
            cityId = order.cityId,
            paymentMode = order.payment.paymentType,
            sum = order.price.firstPaymentPrice,
            tipsVariants = finishEntity.relevantTips,
            isFlagged = order.isStatusFlagged
        )
        viewState?.openTipsScreen(args)
    }

    private fun loadDriverInfo() {
        val currentOrder = order ?: return
        val driver = currentOrder.driver ?: return
        launch {
            val result = driversInteractor.getDriver2(
                orderId = currentOrder.orderId,
                driverId = driver.id,
                driverType = driver.type,
                carId = currentOrder.car?.id
            )
            val driverEntity = result.driverEntity
            // A finished or cancelled scope means the screen is gone, so the result is dropped
            // instead of being written into presenter state or the view.
            if (!isActive) return@launch

            this@HistoryOrderInfoPresenterImpl.driverEntity = driverEntity
            if (result.isSuccess && driverEntity != null) {
                viewState?.showDriverAndCar(
                    driver = driverEntity,
                    car = null,
                    isAddToBlackListButtonVisible = !blackListInteractor.isBlackListed(driverEntity.id)
                )
            }
        }
    }

    private fun showOrderInfo(order: TGFOrder, isRepeatEnabled: Boolean) {
        val uiOrder = uiConverter.toHistoryOrder(
            source = HistoryOrderMapper.HistorySource.Info,
            order = order,
            isRepeatEnabled = isRepeatEnabled,
            isTimerEnabled = order.status.isTrackable,
            timerMillis = 600_000L
        )
        orderInfoModel = uiOrder
        // The two buttons are cached so later callbacks can tell which action was pressed.
        firstButton = uiOrder.leftButton
        secondButton = uiOrder.rightButton
        viewState?.showOrder(uiOrder)
        viewState?.showOrderDetails(order)
        // The driver card first shows only the car, hidden, until loadDriverInfo replaces it.
        viewState?.showDriverAndCar(driver = null, car = order.car, isAddToBlackListButtonVisible = false)
        val snapshot = snapshotHolder.getSnapshot()
        // A saved snapshot is shown only when it belongs to this order; otherwise the generic
        // history view is drawn.
        if (snapshot != null && snapshot.orderId == order.orderId) {
            viewState?.showMapImage(snapshot.imageBytes)
        } else {
            viewState?.updateMap(uiOrder)
        }
        // Driver details are requested only when the status reports no driver.
        if (!order.status.hasDriver) {
            loadDriverInfo()
        }
    }

    override fun onFiscalReceiptClick() {
        // The loading message is shown on every tap, but only one receipt request runs at a time.
        viewState?.showMessage(getStringProvider().getString(R.string.loader_receipt))

        if (receiptJob?.isActive == true) return
        receiptJob = launch {
            val result = orderActions.getOrderReceipt(orderId)
            if (result.isSuccess) {
                viewState?.openUrl(result.url)
            } else {
                viewState?.showMessage(getStringProvider().getString(R.string.error_load_receipt_error))
            }
        }
    }

    override fun onDeleteButtonClick() {
        super.onDeleteClick(OrderRef.Plain(orderId))
    }

    override fun getCallHelper() = appUtils

    override fun getDriverPhoneUseCase() = callUtils

    override fun getCancelOrderUseCase() = cancelOrderInteractor

    override fun getLogger() = errorLogger

    override fun getOrderRepository() = historyOrdersInteractor

    override fun getTripRepeater() = solbeDorInteractor

    override fun getStringProvider() = resourceUtils

    companion object
}
