/*
 * Keeps one mutable OrderInfoViewModel for the order counter and renders it to the attached view
 * whenever an input changes. attachView subscribes to offers, the orders diff, the active orders
 * list, the orders panel state, scheduled order panel visibility and bottom sheet dragging. Each
 * emission updates a flag or a field of counterState, and the change then reaches render.
 * Visibility comes from shouldViewBeShown, where the order panel and emergency help flags can veto
 * before OrdersVisibilityUpdater is asked. toggleOrdersPanel flips the panel and its arrow.
 */
package ordercounter

import android.os.Bundle
import app.core3.ResourceProvider
import app.informationscreen.di.OrderService
import app.main.controller.MainControlsVisibilityController
import app.order.tracking.ActiveOrdersDiffWatcher
import app.order.tracking.ActiveOrdersSource
import app.orders2.OrdersPanelController
import app.orders2.OrdersVisibilityUpdater
import app.resids.BasePresenter
import app.rx.subscribeBy
import com.zennomex.R
import com.zennomex.presentation.main.ordercounter.view.OrderCounterView
import com.zennomex.presentation.orders.OrdersPanelVisibility
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logger
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import model.OrderInfoViewModel
import tgf.core.order.domain.entity.ActiveOrdersDiffEntity
import ui.orderinfo.OrderInfoView

class OrderCounterPresenter(
  private val activeOrdersInteractor: ActiveOrdersSource,
  private val mainControlsVisibilityController: MainControlsVisibilityController,
  private val orderCounterController: OrdersVisibilityUpdater,
  private val ordersPanelController: OrdersPanelController,
  private val bottomSheetController: MainBottomSheetManager,
  private val resourceUtils: ResourceProvider,
  private val activeOrdersDiffWatcher: ActiveOrdersDiffWatcher,
  private val orderInteractor: OrderService,
) : BasePresenter<OrderInfoView>() {

  /**
   * Set only by the bottom sheet stream; while it is true, the counter stays hidden.
   */
  private var emergencyHelpVisible: Boolean = false

  private var orderPanelVisible: Boolean = false

  /**
   * Mutated in place by every handler and passed whole to the view on each render.
   */
  private var counterState = OrderInfoViewModel.initial()

  private var counterVisible = true

  /**
   * The checks run in order and stop at the first match: with orderPanelVisible true, the result
   * is false and updateVisibility is never called.
   */
  private fun shouldViewBeShown(): Boolean {
    return when {
      orderPanelVisible -> false
      emergencyHelpVisible -> false
      else -> orderCounterController.updateVisibility()
    }
  }

  private fun updateViewVisibility() {
    val shouldViewBeShown = shouldViewBeShown()
    Logger.log("updateViewVisibility shouldViewBeShown=$shouldViewBeShown")
    counterState.setVisible(shouldViewBeShown)
    // A hidden counter also hides the orders panel, even when the panel's own flag was not what
    // hid the counter.
    if (!counterState.isVisible()) {
      ordersPanelController.hide()
    }
    render()
  }

  private fun updateViewVisibility(isEmergencyHelpBottomSheetVisibleNewValue: Boolean) {
    emergencyHelpVisible = isEmergencyHelpBottomSheetVisibleNewValue
    // True hides the counter at once, without consulting the other flags or closing the orders
    // panel; false falls back to the full recomputation.
    if (isEmergencyHelpBottomSheetVisibleNewValue) {
      counterState.setVisible(false)
      render()
    } else {
      updateViewVisibility()
    }
  }

  private suspend fun onOrdersPanelVisibilityChanged(ordersPanelVisibility: OrdersPanelVisibility) {
    when (ordersPanelVisibility) {
      OrdersPanelVisibility.SHOWN -> counterState.setArrowDirection(OrderCounterView.Direction.UP)
      // Closing the panel also clears the pending orders diff in the watcher.
      OrdersPanelVisibility.HIDDEN -> {
        counterState.setArrowDirection(OrderCounterView.Direction.DOWN)
        counterVisible = false
        activeOrdersDiffWatcher.clearOrdersDiff()
      }
    }
    render()
  }

  private fun onActiveOrdersCountChanged(activeOrdersCount: Int) {
    Logger.log("onActiveOrdersCountChanged count=$activeOrdersCount")
    val trackingOrdersCount = activeOrdersCount
    // Only the size of the emitted list is used here; it selects the plural form for the counter
    // text.
    counterState.setCountText(pluralOrdersCount(trackingOrdersCount))
    updateViewVisibility()
    render()
  }

  private fun onOrdersChanged(diff: ActiveOrdersDiffEntity) {
    Logger.log("onOrdersChanged hasChanged=${diff.hasChanges()}")
    counterState.setHasChanges(diff.hasChanges())
    render()
  }

  /**
   * Генерация текста "x заказ(-а|-ов)"
   */
  private fun pluralOrdersCount(trackingOrdersCount: Int): String =
    resourceUtils.getQuantityString(R.plurals.orders_count_plural, trackingOrdersCount)

  private fun onAttachRefresh() {
    updateViewVisibility()
  }

  private fun render() {
    // Does nothing while no view is attached.
    view?.render(counterState)
  }

  override fun attachView(view: OrderInfoView, savedState: Bundle?) {
    super.attachView(view, savedState)
    // Each flow is collected in the presenter's own coroutine scope. Values from offers are not
    // read; each emission only triggers a visibility recompute.
    orderInteractor.offers.onEach { onAttachRefresh() }.launchIn(this)
    activeOrdersDiffWatcher.ordersDiffFlow.onEach { onOrdersChanged(it) }.launchIn(this)
    activeOrdersInteractor.ordersFlow.onEach {
      onActiveOrdersCountChanged(it.size)
    }.launchIn(this)
    ordersPanelController.stateFlow.onEach {
      onOrdersPanelVisibilityChanged(it)
    }.launchIn(this)
    mainControlsVisibilityController.scheduledOrderPanelVisibilityChanges.onEach {
      Logger.log("calneTixPanelViewVisibilityChanged isVisible=$it")
      orderPanelVisible = it
      updateViewVisibility()
    }.launchIn(this)
    // The dragging stream is an Rx stream: its errors are logged, and the subscription is
    // registered through addTo.
    subscribeBy(
      bottomSheetController.observeSheetDragging(),
      onNext = {
        updateViewVisibility(it)
      },
      onError = {
        Logger.e(it)
      },
    ).addTo()
  }

  fun toggleOrdersPanel() {
    // Decides by the controller's current panel state. The arrow is set here as well, and the
    // stateFlow handler sets it again when the panel reports the change.
    if (ordersPanelController.isPanelVisible()) {
      ordersPanelController.hide()
      counterState.setArrowDirection(OrderCounterView.Direction.DOWN)
    } else {
      ordersPanelController.show()
      counterState.setArrowDirection(OrderCounterView.Direction.UP)
    }
    render()
  }
}
