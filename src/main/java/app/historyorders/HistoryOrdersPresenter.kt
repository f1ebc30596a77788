/*
 * Drives the order-history list by fetching orders through OrderRepository, collecting the
 * repository's orderFlow, mapping each response into HistoryOrderViewModel items and pushing a
 * screen state to the view. showOrders must be called first, since it stores the select mode used
 * by the mapping and starts the collector. loadOrders, reloadOrders and loadMoreOrders only
 * trigger fetches, and their results arrive through that collector. The mapped list is cached in
 * orders. That cache decides between a placeholder and a message when a response fails, and it
 * backs the button-loading lookups by position.
 */
package app.historyorders

import app.core3.ResourceProvider
import app.datetime2.DateTimeUtils
import app.errorlogging.ErrorLogger
import app.history.EmptyOrderState
import app.history.EmptyText
import app.history.HistoryFilter
import app.history.HistoryOrderMapper
import app.history.HistoryOrderViewModel
import app.history.Loading
import app.history.OrderListState
import app.historyorder.HistoryOrderView
import app.historyorder.presenter.HistoryOrderBasePresenter
import app.order.helpers.SystemActionsHelper
import app.order.map.OrderRef
import app.order.map.TripAction
import app.order.preparing.PreparingOrderInteractor
import app.order.tracking.CancelOrderInteractor
import app.order4.OrderRepository
import app.settings.utils.CallUtils
import app.snapshot.OrderSnapshot
import app.snapshot.SnapshotHolder
import com.zennomex.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.order.domain.entity.response.HistoryOrders

class HistoryOrdersPresenter(
    historyOrdersInteractor: OrderRepository,
    snapshotHolder: SnapshotHolder,
    resourceUtils: ResourceProvider,
    appUtils: SystemActionsHelper,
    errorLogger: ErrorLogger,
    historyOrdersUiConverter: HistoryOrderMapper,
    preparingOrderInteractor: PreparingOrderInteractor,
    cancelOrderInteractor: CancelOrderInteractor,
    callUtils: CallUtils
) : HistoryOrderBasePresenter<HistoryOrderView, OrderRef.WithPosition>(),
    HistoryOrdersView {

    private val historyOrdersInteractor = historyOrdersInteractor
    protected val snapshotHolder = snapshotHolder
    private val resourceUtils = resourceUtils
    private val appUtils = appUtils
    private val errorLogger = errorLogger
    private val historyOrdersUiConverter = historyOrdersUiConverter
    private val preparingOrderInteractor = preparingOrderInteractor
    private val cancelOrderInteractor = cancelOrderInteractor
    private val callUtils = callUtils

    private var orderType: HistoryFilter? = null
    private var selectMode = false
    private var ordersJob: Job? = null
    /**
     * Last successfully mapped list; it stays as it was when a response fails.
     */
    private var orders: List<HistoryOrderViewModel> = emptyList()
    /**
     * Read during construction through stringProvider, which returns resourceUtils, so this line
     * must stay below that field's declaration or the getter would see it uninitialized.
     */
    private val noTripsText = stringProvider.getString(R.string.trips_history_no_trips_yet)

    /**
     * These overrides hand the constructor dependencies to the base presenter under its own names.
     */
    override val logger: ErrorLogger get() = errorLogger

    override val callHelper: SystemActionsHelper get() = appUtils

    override val orderRepository: OrderRepository get() = historyOrdersInteractor

    override val cancelOrderUseCase: CancelOrderInteractor get() = cancelOrderInteractor

    override val driverPhoneUseCase: CallUtils get() = callUtils

    override val tripRepeater: PreparingOrderInteractor get() = preparingOrderInteractor

    override val stringProvider: ResourceProvider get() = resourceUtils

    /**
     * The placeholder state is shown only before any orders are mapped, so reloading a filled list
     * keeps it on screen while the fetch runs.
     */
    private fun loadOrders() {
        launch {
            if (orders.isEmpty()) {
                view?.showState(EmptyOrderState)
            }
            historyOrdersInteractor.fetchActiveOrder()
        }
    }

    private fun onHistoryOrdersChanged(ordersResponse: HistoryOrders) {
        // On failure with nothing loaded yet, an error text is shown; with orders already
        // shown, only a message appears and the list is kept.
        if (ordersResponse.isSuccess) {
            orders = ordersResponse.orders.mapIndexed { index, apiOrder ->
                // The month header is shown for the first order and whenever the month changes
                val previousDate = ordersResponse.orders.getOrNull(index - 1)?.date?.time
                val showMonth = previousDate == null ||
                    !DateTimeUtils.isSameMonth(apiOrder.date.time, previousDate)

                historyOrdersUiConverter.toHistoryOrder(
                    HistoryOrderMapper.HistorySource.List,
                    apiOrder,
                    !selectMode,
                    showMonth,
                    index != 0,
                    selectMode,
                    apiOrder.status.getRoleForMap(),
                    600000L
                )
            }
            if (orders.isEmpty()) {
                view?.showState(EmptyText(noTripsText))
            } else {
                // The second argument is true while the response says not all orders are loaded.
                view?.showState(OrderListState(orders, !ordersResponse.isAllLoaded))
            }
        } else if (orders.isEmpty()) {
            view?.showState(EmptyText(stringProvider.getString(R.string.error_load_orders_fail)))
        } else {
            view?.showMessage(stringProvider.getString(R.string.error_load_orders_fail))
        }
    }

    override fun showOrders(orderType: HistoryFilter, selectMode: Boolean) {
        this.orderType = orderType
        this.selectMode = selectMode
        // Each call replaces the previous collector, so every emission is delivered once.
        ordersJob?.cancel()
        // launchIn(this) ties the collector to the presenter's coroutine scope, and it is started
        // before loadOrders triggers the fetch.
        ordersJob = historyOrdersInteractor.orderFlow.drop(0).onEach(::onHistoryOrdersChanged).launchIn(this)
        loadOrders()
    }

    override fun setButtonLoading(
        isLoading: Boolean,
        buttonClickFrom: OrderRef.WithPosition,
        button: TripAction
    ) {
        // An out-of-range position, such as 3 in a two-item list, ends the call without touching
        // the view.
        val position = orders.getOrNull(buttonClickFrom.getPosition()) ?: return
        // The pressed action is matched against the item's own buttons. Left toggles the delete
        // spinner, right toggles the repeat spinner, and any other action is ignored.
        when (button) {
            position.leftButton -> view?.setDeleteLoading(isLoading, buttonClickFrom)
            position.rightButton -> view?.setRepeatLoading(isLoading, buttonClickFrom)
        }
    }

    override fun reloadOrders() {
        loadOrders()
    }

    /**
     * Only requests the next page; mapped results reach the view through the collector started in
     * showOrders.
     */
    override fun loadMoreOrders() {
        launch {
            historyOrdersInteractor.fetchOrderHistory()
        }
    }

    override fun updateOrderImage(orderId: Long, adapterPosition: Int, imageBytes: ByteArray?) {
        // Ignored in select mode and for ids the repository no longer returns, so no screen opens
        // for them.
        if (selectMode || historyOrdersInteractor.getOrder(orderId) == null) {
            return
        }
        // With null image bytes the holder receives null before the order info screen opens.
        val orderSnapshot = imageBytes?.let {
            OrderSnapshot(orderId, it)
        }
        snapshotHolder.setSnapshot(orderSnapshot)
        view?.openOrderInfo(orderId, adapterPosition)
    }

}
