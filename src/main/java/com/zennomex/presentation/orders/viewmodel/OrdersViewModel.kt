/*
 * Backs the orders panel: it shows the user's orders as a sorted list of item view models and
 * reacts when an item is tapped. The panel controller's state drives it. While the panel is SHOWN,
 * two flows are collected: the active orders list, which rebuilds the items, and an orders diff,
 * which sets per-item badges. Any other state cancels both and clears the watcher's diff. The
 * remembered current order and its state feed item selection and the current order's subtitle, so
 * they are refreshed each time the panel appears.
 */
package com.zennomex.presentation.orders.viewmodel

import activeorders.ActiveOrdersDiffWatcher
import activeorders.ActiveOrdersRepository
import address3.AddressUtils
import addressresources.AddressesResourceUtils
import android.text.format.DateUtils
import app.core.resources.ResourceProvider
import app.datetime.DateFormatUtils
import app.order.domain.OrderRepository
import app.order.status.OrderTextFormatter
import app.settings.AppPreferences
import citytime.TimeZoneResolver
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logger
import order.changes.ActiveOrdersDiff
import app.orders2.NoOrdersProvider as OrderItemKeyProvider
import app.orders2.ZennomexOrderItemViewModel as OrderItemViewModel
import app.orders2.OrderItemViewModelBase as OrderListItem
import orders.panel.WaitTimeViewModel as OrderMarker
import orders.panel.OrdersPanelController
import orders.panel.OrdersPanelState
import app.orders2.OrdersViewState
import app.orders2.DeliveryClubOrderItemViewModel as PlaceholderOrderItem
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity

class OrdersViewModel(
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val orderInteractor: OrderRepository,
    private val resourceUtils: ResourceProvider,
    private val addressesResourceUtils: AddressesResourceUtils,
    private val appPrefs: AppPreferences,
    private val ordersPanelController: OrdersPanelController,
    private val activeOrdersDiffWatcher: ActiveOrdersDiffWatcher,
    private val timezoneProvider: TimeZoneResolver
) : BaseViewModel<OrdersViewState>() {

    /**
     * Job handles let a repeated SHOWN skip starting duplicate collectors and let a hide cancel
     * them.
     */
    private var activeOrdersJob: Job? = null
    private var ordersDiffJob: Job? = null
    /**
     * Snapshot of the repository's current order and its state, taken when the panel is shown;
     * buildOrderItem and getOrderSubtitle read it.
     */
    private var currentOrder: TGFOrder? = null
    private var currentOrderState: OrderStateEntity? = null
    /**
     * Last diff received; starts empty, so items built before any diff arrives have no badge.
     */
    private var ordersDiff: ActiveOrdersDiff = ActiveOrdersDiff()

    init {
        // Panel state is collected for the whole life of this view model in its own scope, not
        // only while shown.
        ordersPanelController.state
            .onEach(::onViewVisibilityChanged)
            .launchIn(this)
    }

    override fun createState(): OrdersViewState = OrdersViewState(zennomexOrderItemViewModels = emptyList(), deliveryClubOrderItemViewModel = null)

    private suspend fun onViewVisibilityChanged(visibility: OrdersPanelState) {
        if (visibility == OrdersPanelState.SHOWN) {
            // Selection and subtitles of items already in state are refreshed before the
            // collectors restart and rebuild the list.
            updateCurrentOrder(
                order = orderInteractor.currentOrder,
                orderState = orderInteractor.orderState
            )
            // `!= true` covers both a job that was never started (null) and one that finished or
            // was cancelled.
            if (activeOrdersJob?.isActive != true) {
                activeOrdersJob = activeOrdersInteractor.getOrdersFlow()
                    .onEach(::onActiveOrdersChanged)
                    .launchIn(this)
            }
            if (ordersDiffJob?.isActive != true) {
                ordersDiffJob = activeOrdersDiffWatcher.getOrdersDiff()
                    .onEach(::onOrdersChanged)
                    .launchIn(this)
            }
        } else {
            activeOrdersJob?.cancel()
            ordersDiffJob?.cancel()

            // Leaving SHOWN for any state stops both collections and resets the watcher's diff.
            activeOrdersDiffWatcher.clearOrdersDiff()
        }
    }

    private suspend fun onActiveOrdersChanged(newOrders: List<TGFOrder>) {
        // Example: upcoming at 10:00, active at 12:00, upcoming at 9:00 sort as active 12:00,
        // upcoming 9:00, upcoming 10:00.
        val sortedOrders = newOrders.sortedWith(TGFOrderComparator)
        val hasActiveOrder = sortedOrders.any { it.status.isActive }
        if (hasActiveOrder) {
            onActiveOrderFound()
        } else {
            onNoActiveOrder()
        }
        // The item list is replaced wholesale; badge and selection come from ordersDiff and
        // currentOrder inside buildOrderItem.
        val newState = requireState().copy()
        newState.zennomexOrderItemViewModels = sortedOrders.map(::buildOrderItem)
        setState(newState)
        // An empty list hides the panel.
        if (requireState().zennomexOrderItemViewModels.isEmpty()) {
            ordersPanelController.hide()
        }
    }

    private fun onActiveOrderFound() {
        onNoActiveOrder()
    }

    private fun onNoActiveOrder() = Unit

    fun onItemClick(order: OrderListItem) {
        when (order) {
            is OrderItemViewModel -> {
                // Upcoming orders are never made current; tapping one posts a single event
                // instead. Either way the panel closes.
                if (order.order.status.isUpcomingOrder) {
                    singleEvents.post(OrderItemKeyProvider)
                } else {
                    orderInteractor.setCurrentOrder(order.order)
                }
                ordersPanelController.hide()
            }
            is PlaceholderOrderItem -> Unit
        }
    }

    /**
     * A null order deselects every item. Only active orders get a new subtitle, since the default
     * subtitle depends on currentOrderState.
     */
    private fun updateCurrentOrder(order: TGFOrder?, orderState: OrderStateEntity?) {
        currentOrder = order
        currentOrderState = orderState
        val newState = requireState().copy()
        newState.zennomexOrderItemViewModels.forEach {
            (it as OrderItemViewModel).isSelected = it.order.id == order?.id
            if (it.order.status.isActive) {
                it.subtitle = getOrderSubtitle(it.order)
            }
        }
        setState(newState)
    }

    private fun onOrdersChanged(ordersStatusDiff: ActiveOrdersDiff) {
        Logger.d("Orders diff: $ordersStatusDiff")
        ordersDiff = ordersStatusDiff
        refreshOrderItems()
    }

    /**
     * Only badges change here; titles, subtitles and selection stay as they were.
     */
    private fun refreshOrderItems() {
        val newState = requireState().copy()
        newState.zennomexOrderItemViewModels.forEach {
            (it as OrderItemViewModel).showBadge = ordersDiff.hasChangedOrder(it.order.id)
        }
        setState(newState)
    }

    private fun buildOrderItem(order: TGFOrder): OrderItemViewModel {
        // The status icon spins only while an order is accepted but has no driver.
        return OrderItemViewModel(
            title = getOrderAddress(order),
            subtitle = getOrderSubtitle(order),
            showBadge = ordersDiff.hasChangedOrder(order.id),
            isSelected = order.id == currentOrder?.id,
            statusIcon = getOrderIconRes(order),
            isStatusIconRotating = order.status.isAccepted && !order.status.isDriverAssigned,
            waitTimeViewModel = buildOrderMarker(order),
            order = order
        )
    }

    // Map markers for orders are not built yet.
    private fun buildOrderMarker(order: TGFOrder): OrderMarker? {
        return null
    }

    /**
     * Accepted with a driver gives the car icon, accepted without one gives approved, ON_WAY gives
     * in-way, and all other statuses give wait.
     */
    private fun getOrderIconRes(order: TGFOrder): Int = when (order.status) {
        is OrderStatus.ACCEPTED -> {
            if (order.status.isDriverAssigned) {
                R.drawable.ic_order_cell_car
            } else {
                R.drawable.ic_order_status_approved
            }
        }
        is OrderStatus.ON_WAY -> R.drawable.ic_order_status_in_way
        else -> R.drawable.ic_order_status_wait
    }

    private fun getOrderSubtitle(order: TGFOrder): String {
        // Branch order matters: an order that is both accepted and upcoming shows the
        // searching-for-driver text, not a date.
        return when {
            // searching for driver
            order.status.isAccepted -> {
                resourceUtils.getString2(R.string.order_searching_for_driver)
            }
            // planned order
            order.status.isUpcomingOrder -> {
                // The date is formatted in the order city's time zone; the scheduled interval is
                // 10 × 60 000 = 600 000 ms.
                DateFormatUtils.formatRelativeDate(
                    date = order.date,
                    timezone = timezoneProvider.timeZoneForCity(cityId = order.cityId),
                    resourceUtils = resourceUtils,
                    needShowRangeTime = order.status.isUpcomingOrder,
                    scheduledOrderIntervalMs = DateUtils.MINUTE_IN_MILLIS * 10L
                )
            }
            // default
            else -> {
                // Only the current order gets its state entity; every other order's driver text is
                // built with null state. A null result becomes an empty string.
                val isCurrent = currentOrder?.id == order.id
                OrderTextFormatter.getDriverStatusText(
                    order = order,
                    orderStateEntity = if (isCurrent) currentOrderState else null,
                    rh = resourceUtils,
                    appPreferences = appPrefs
                ).orEmpty()
            }
        }
    }

    private fun getOrderAddress(order: TGFOrder): String {
        return order.pickUpAddress.let { point ->
            if (point.getFullText().isNullOrEmpty()) {
                resourceUtils.getString2(R.string.address_by_instruction)
            } else {
                AddressUtils.getDisplayName(point, addressesResourceUtils)
            }
        }
    }

    private object TGFOrderComparator : Comparator<TGFOrder> {
        /**
         * Upcoming orders sort after non-upcoming ones; within each group, earlier date first.
         */
        override fun compare(order1: TGFOrder, order2: TGFOrder): Int = when {
            order1.status.isUpcomingOrder && !order2.status.isUpcomingOrder ->
                // plan orders should be below
                1
            !order1.status.isUpcomingOrder && order2.status.isUpcomingOrder ->
                // current orders should be above
                -1
            order1.status.isUpcomingOrder && order2.status.isUpcomingOrder ->
                // compare two plan orders
                // earlier planned orders should be above
                order1.date.timeInMillis.compareTo(order2.date.timeInMillis)
            else -> // both orders are not planned
                // compare two current orders
                // earlier active orders should be above
                order1.date.timeInMillis.compareTo(order2.date.timeInMillis)
        }
    }

    companion object
}
