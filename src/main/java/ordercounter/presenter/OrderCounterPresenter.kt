/*
 * Keeps one mutable OrderCounterState for the order counter widget, changes it as events arrive,
 * and pushes the whole state to the attached view after each change. attachView subscribes to six
 * sources: order errors, the orders diff, the active orders list, the orders panel state,
 * scheduled-panel visibility and bottom-sheet dragging. Flows are launched in the presenter's own
 * scope, and the Rx subscription is added as a disposable. Counter visibility combines two local
 * flags with OrdersPanelVisibilityChecker. Hiding the counter also hides the orders panel.
 */
package ordercounter.presenter

import android.os.Bundle
import activeorders.ActiveOrdersDiffWatcher
import activeorders.ActiveOrdersRepository
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.delivery.MainBottomSheetController
import app.ordercounter.OrderCounterState
import app.order.domain.OrderRepository
import app.main.controller.MainControlsVisibilityController
import com.zennomex.R
import com.zennomex.presentation.main.ordercounter.view.OrderCounterView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logger
import order.changes.ActiveOrdersDiff as ActiveOrdersDiffEntity
import ordercounter.injection.TrackingOrderView
import orders.panel.OrdersPanelController
import orders.panel.OrdersPanelState as OrdersPanelVisibility
import orders.panel.OrdersPanelVisibilityChecker
import rx.subscribeNext

class OrderCounterPresenter(
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val mainControlsVisibilityController: MainControlsVisibilityController,
    private val orderCounterController: OrdersPanelVisibilityChecker,
    private val ordersPanelController: OrdersPanelController,
    private val bottomSheetController: MainBottomSheetController,
    private val resourceUtils: ResourceProvider,
    private val activeOrdersDiffWatcher: ActiveOrdersDiffWatcher,
    private val orderInteractor: OrderRepository
) : BasePresenter<TrackingOrderView>() {

    /**
     * Set by the scheduled-panel stream and the bottom-sheet stream. Either flag being true hides
     * the counter, whatever the checker says.
     */
    private var isScheduledPanelVisible = false
    private var isEmergencyHelpVisible = false

    /**
     * A single instance that is changed in place. Every renderState call sends the whole object
     * again, not just the field that changed.
     */
    private var orderCounterState = OrderCounterState.createDefault()
    private var isOrdersPanelShown = true

    private fun getOrdersCountText(trackingOrdersCount: Int): String {
        // The count selects the plural form. For example, 3 gives the orders_count_plural form for
        // 3 with that number.
        return resourceUtils.getPluralString(R.plurals.orders_count_plural, trackingOrdersCount)
    }

    private fun renderState() {
        // The safe call makes this a no-op while no view is attached, but the state changes made
        // so far are kept.
        presenterView?.bindViewModel(orderCounterState)
    }

    /**
     * The flags are checked first, so the checker is only asked when neither the scheduled panel
     * nor emergency help is showing.
     */
    private fun shouldViewBeShown(): Boolean {
        if (isScheduledPanelVisible) {
            return false
        }

        if (isEmergencyHelpVisible) {
            return false
        }

        return orderCounterController.shouldShowPanel()
    }

    private fun updateViewVisibility() {
        val shouldBeShown = shouldViewBeShown()
        Logger.log("updateViewVisibility shouldViewBeShown=$shouldBeShown")
        orderCounterState.isVisible = shouldBeShown
        // The orders panel is closed whenever the counter is hidden. Becoming visible again does
        // not reopen it.
        if (!orderCounterState.isVisible) {
            ordersPanelController.hide()
        }
        renderState()
    }

    /**
     * Receives bottom-sheet dragging values. True hides the counter at once, without asking the
     * checker and without closing the orders panel. False clears the flag and runs the full
     * recomputation.
     */
    private fun updateViewVisibility(isEmergencyHelpBottomSheetVisibleNewValue: Boolean) {
        isEmergencyHelpVisible = isEmergencyHelpBottomSheetVisibleNewValue

        if (isEmergencyHelpBottomSheetVisibleNewValue) {
            orderCounterState.isVisible = false
            renderState()
        } else {
            updateViewVisibility()
        }
    }

    private fun onOrdersChanged(diff: ActiveOrdersDiffEntity) {
        Logger.log("onOrdersChanged hasChanged=${diff.hasChanges}")

        // The badge follows the latest diff, so it goes off as soon as a diff with no changes
        // arrives.
        orderCounterState.isBadgeVisible = diff.hasChanges

        renderState()
    }

    private fun onActiveOrdersCountChanged(activeOrdersCount: Int) {
        Logger.log("onActiveOrdersCountChanged count=$activeOrdersCount")
        orderCounterState.counterText = getOrdersCountText(activeOrdersCount)
        updateViewVisibility()
        renderState()
    }

    /**
     * HIDDEN points the arrow down and clears the watched diff. SHOWN only flips the arrow up.
     */
    private suspend fun onOrdersPanelVisibilityChanged(ordersPanelVisibility: OrdersPanelVisibility) {
        when (ordersPanelVisibility) {
            OrdersPanelVisibility.HIDDEN -> {
                orderCounterState.arrowDirection = OrderCounterView.Direction.DOWN
                isOrdersPanelShown = false
                activeOrdersDiffWatcher.clearOrdersDiff()
            }
            OrdersPanelVisibility.SHOWN -> {
                orderCounterState.arrowDirection = OrderCounterView.Direction.UP
            }
        }

        renderState()
    }

    private fun updateOrdersPanel() {
        updateViewVisibility()
    }

    /**
     * Each flow stays collected until the presenter scope is cancelled.
     */
    override fun attachView(view: TrackingOrderView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // The error value is ignored. Any emission only triggers a visibility recompute.
        orderInteractor.observeOrderErrors()
            .onEach {
                updateOrdersPanel()
            }.launchIn(this)

        activeOrdersDiffWatcher.getOrdersDiff()
            .onEach { diff -> onOrdersChanged(diff) }
            .launchIn(this)

        activeOrdersInteractor.getOrdersFlow()
            .onEach { list -> onActiveOrdersCountChanged(list.size) }
            .launchIn(this)

        ordersPanelController.state
            .onEach { visibility -> onOrdersPanelVisibilityChanged(visibility) }
            .launchIn(this)

        mainControlsVisibilityController.scheduledOrderPanelVisibilityChanges
            .onEach { isVisible ->
                Logger.log("calneTixPanelViewVisibilityChanged isVisible=$isVisible")
                isScheduledPanelVisible = isVisible
                updateViewVisibility()
            }
            .launchIn(this)

        // The method reference resolves to the Boolean overload. Stream errors are passed to
        // Logger.e.
        addDisposable(bottomSheetController.observeSheetDragging()
            .subscribeNext(::updateViewVisibility, Logger::e))
    }

    /**
     * Decides from the controller's current panel state rather than the stored arrow direction.
     * The arrow is set here at once, before any panel state emission reaches
     * onOrdersPanelVisibilityChanged.
     */
    fun togglePanel() {
        if (ordersPanelController.isPanelShown()) {
            ordersPanelController.hide()
            orderCounterState.arrowDirection = OrderCounterView.Direction.DOWN
        } else {
            ordersPanelController.show()
            orderCounterState.arrowDirection = OrderCounterView.Direction.UP
        }
        renderState()
    }

}
