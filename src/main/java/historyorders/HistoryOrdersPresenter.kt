/*
 * Drives the list of past orders. It collects the repository's order stream, maps each successful
 * result into view items with month headers, and pushes loaded, empty or error states to the
 * attached view. setOrderType must be called first, because it stores the select mode the mapper
 * reads and starts the subscription. reload and loadMore only launch repository calls and do not
 * read their results. The orders field holds the last mapped list, and the state logic,
 * button-progress routing and error handling all read it.
 */
package historyorders

import app.core.base.BaseListPresenter
import app.core.resources.ResourceProvider
import app.datetime.DateFormatUtils as DateFormatter
import app.driverphone.DriverPhoneProvider
import app.helpers.DeviceHelper
import app.history.DownloadErrorState
import app.history.EmptyHistory
import app.history.ErrorState
import app.history.HistoryOrderViewModel as HistoryOrderItem
import app.history.HistoryOrderMapper
import app.history.HistoryOrderType
import app.history.LoadedHistory
import app.order.map.TripAction as HistoryButtonAction
import app.order.map.OrderRef.WithPosition as ButtonClickFrom
import app.order.preparing.PreparingOrderPresenter
import app.order.result.OrdersListResult
import app.orderhistory.HistoryOrderView
import app.snapshot.OrderSnapshot
import app.snapshot.SnapshotHolder
import activeorders.CancellationRepository
import com.zennomex.R
import errorlog.ErrorLogger
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import order.OrderRepository

class HistoryOrdersPresenter(
    private val historyOrdersInteractor: OrderRepository,
    private val snapshotHolder: SnapshotHolder,
    private val resourceUtils: ResourceProvider,
    private val appUtils: DeviceHelper,
    private val errorLogger: ErrorLogger,
    private val historyOrdersUiConverter: HistoryOrderMapper,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val cancelOrderInteractor: CancellationRepository,
    private val callUtils: DriverPhoneProvider
) : BaseListPresenter<HistoryOrderView, ButtonClickFrom>(),
    HistoryOrdersView {

    private var orderType: HistoryOrderType? = null
    /**
     * In select mode, items are mapped with selectMode set and updateOrderImage does nothing.
     */
    private var selectMode: Boolean = false

    /**
     * Resolved once at construction and used as the message for a successful but empty response.
     */
    private val noOrdersText = resourceUtils.getString(R.string.trips_history_no_trips_yet)

    /**
     * Replaced only by a successful response, so after a failure it still holds the previous list,
     * and the error path uses it to tell a first-load failure from a refresh failure.
     */
    private var orders: List<HistoryOrderItem> = emptyList()

    private fun loadOrders(){
        launch {
            // The empty placeholder appears only while nothing has been mapped yet, so a reload
            // does not blank a list already on screen.
            if (orders.isEmpty()) {
                presenterView?.showState(EmptyHistory)
            }
            historyOrdersInteractor.getLastOrder()
        }
    }

    override fun onOrderButtonClicked(
        isLoading: Boolean,
        buttonClickFrom: ButtonClickFrom,
        button: HistoryButtonAction
    ) {
        // getOrNull turns a stale or out-of-range adapter position into a no-op instead of an
        // exception.
        val currentItem = orders.getOrNull(buttonClickFrom.position)
        if (currentItem != null) {
            // The left button is checked first and uses showButtonLoading, the right button uses
            // showButtonProgress, and a button matching neither is ignored.
            if (currentItem.leftButton == button) {
                presenterView?.showButtonLoading(isLoading, buttonClickFrom)
            } else if (currentItem.rightButton == button) {
                presenterView?.showButtonProgress(isLoading, buttonClickFrom)
            }
        }
    }

    override fun setOrderType(orderType: HistoryOrderType, selectMode: Boolean) {
        this.orderType = orderType
        this.selectMode = selectMode
        // Every OrdersListResult that observeOrders emits goes to onHistoryOrdersChanged for as
        // long as this presenter's coroutine scope lives.
        historyOrdersInteractor.observeOrders()
            .drop(0)
            .onEach(::onHistoryOrdersChanged)
            .launchIn(this)
        loadOrders()
    }

    override fun reload() {
        loadOrders()
    }

    override fun getAppUtils(): DeviceHelper {
        return appUtils
    }

    override fun loadMore() {
        launch {
            // The return value is not used here; the list changes only when onHistoryOrdersChanged
            // receives a new result.
            historyOrdersInteractor.getActiveOrder()
        }
    }

    override fun getCancelOrderInteractor(): CancellationRepository {
        return cancelOrderInteractor
    }

    override fun getCallUtils(): DriverPhoneProvider {
        return callUtils
    }

    override fun getErrorLogger(): ErrorLogger {
        return errorLogger
    }

    override fun getHistoryOrdersInteractor(): OrderRepository {
        return historyOrdersInteractor
    }

    override fun getPreparingOrderInteractor(): PreparingOrderPresenter {
        return preparingOrderInteractor
    }

    private fun onHistoryOrdersChanged(response: OrdersListResult) {
        if (response.isOk) {
            // Each order is compared with the one before it, so the list must arrive already in
            // display order.
            val items = response.orders.mapIndexed { index, order ->
                val prevOrder = response.orders.getOrNull(index - 1)
                val prevOrderCreatedAt = prevOrder?.date?.time
                // the first order always shows its date
                val showDate = prevOrderCreatedAt == null || !DateFormatter.isSameMonth(
                    order.date.time,
                    prevOrderCreatedAt
                )
                // The 600000 ms interval is ten minutes, and list items always ask for range
                // times.
                historyOrdersUiConverter.toHistoryOrder(
                    HistoryOrderMapper.HistorySource.List,
                    order,
                    !selectMode,
                    showDate,
                    selectMode = selectMode,
                    needShowRangeTime = true,
                    scheduledOrderIntervalMs = 600000L
                )
            }
            orders = items
            // A successful but empty response shows the no-trips text through ErrorState, not
            // EmptyHistory; hasMore is the inverse of allLoaded.
            if (orders.isNotEmpty()) {
                presenterView?.showState(
                    LoadedHistory(
                        orders = orders,
                        hasMore = !response.allLoaded
                    )
                )
            } else {
                presenterView?.showState(
                    ErrorState(noOrdersText)
                )
            }
        } else {
            // With nothing on screen yet, the full-screen DownloadErrorState is shown; otherwise
            // the existing list stays and only a message appears.
            if (orders.isEmpty()) {
                presenterView?.showState(DownloadErrorState)
            } else {
                presenterView?.showMessage(resourceUtils.getString(R.string.error_load_orders_fail))
            }
        }
    }

    override fun getResourceUtils(): ResourceProvider {
        return resourceUtils
    }

    protected fun getSnapshotHolder(): SnapshotHolder {
        return snapshotHolder
    }

    override fun updateOrderImage(orderId: Long, adapterPosition: Int, imageBytes: ByteArray?) {
        // Details open only outside select mode and only if the repository still returns the
        // order; otherwise the tap does nothing.
        if (!selectMode && historyOrdersInteractor.getOrder(orderId) != null) {
            // A null imageBytes passes null to setSnapshot before the details open.
            val orderSnapshot = imageBytes?.let { OrderSnapshot(orderId, it) }
            getSnapshotHolder().setSnapshot(orderSnapshot)
            presenterView?.openOrderDetails(orderId, adapterPosition)
        }
    }
}
