/*
 * Drives a top-sheet orders panel from the main thread and mirrors its visibility in a state flow
 * that starts as hidden. attach binds the panel view, hides it, keeps elevation in step with the
 * sheet state, and then replays any show or hide requested while detached; detach drops the view.
 * show and hide queue the sheet change on the main looper and emit the new state, and show also
 * reports the visible order count to analytics.
 */
package app.orders2

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import app.analytics.AnalyticsEvents
import logging.Logger2
import app.order.tracking.ActiveOrdersSource
import com.zennomex.presentation.main.ordercounter.view.OrderCounterView
import com.zennomex.ui.TopSheetBehavior
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OrdersPanelController(
    private val orderInteractor: ActiveOrdersSource,
    private val analytics: AnalyticsEvents
) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Written both by show/hide and by the sheet callback; repeated equal values are harmless
     * because a StateFlow ignores an emit equal to its current value.
     */
    private val state = MutableStateFlow(OrdersPanelState.HIDDEN)
    /**
     * Exceptions from launched coroutines go to the handler below, and the supervisor job keeps
     * one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + OrdersPanelExceptionHandler())
    private var topSheetBehavior: TopSheetBehavior<*>? = null
    /**
     * Keeps only the latest request made while detached, so a later call overwrites an earlier
     * one; attach resets it to NONE.
     */
    private var pendingAction = PendingPanelAction.NONE
    private var isAttached = false

    fun attach(ordersPanel: View, orderCounterView: OrderCounterView) {
        topSheetBehavior = TopSheetBehavior.from(ordersPanel)?.apply {
            hide()
        }
        topSheetBehavior?.setCallback(object : TopSheetBehavior.Callback {

            override fun onSlide(topSheet: View, slideOffset: Float, isOpening: Boolean) = Unit

            override fun onStateChanged(topSheet: View, newState: Int) {
                when (newState) {
                    // expanded
                    3 -> {
                        scope.launch { state.emit(OrdersPanelState.SHOWN) }
                    }
                    // hidden
                    5 -> {
                        scope.launch { state.emit(OrdersPanelState.HIDDEN) }
                    }
                }
                // Any state other than hidden, such as dragging or expanded, raises both views to
                // maximum elevation so they draw on top; hidden resets both to 0.
                if (newState == 5) {
                    ViewCompat.setElevation(topSheet, 0f)
                    ViewCompat.setElevation(orderCounterView, 0f)
                } else {
                    ViewCompat.setElevation(topSheet, Float.MAX_VALUE)
                    ViewCompat.setElevation(orderCounterView, Float.MAX_VALUE)
                }
            }
        })
        isAttached = true
        // Runs only after isAttached is set, otherwise show or hide would just queue the action
        // again.
        when (pendingAction) {
            PendingPanelAction.SHOW -> show()
            PendingPanelAction.HIDE -> hide()
            PendingPanelAction.NONE -> Unit
        }
        pendingAction = PendingPanelAction.NONE
    }

    fun detach() {
        isAttached = false
        topSheetBehavior = null
    }

    fun hide() {
        if (isAttached.not()) {
            Logger2.log("Trying to hide panel when view isn't attached")
            pendingAction = PendingPanelAction.HIDE
            return
        }
        if (isPanelVisible()) {
            handler.post {
                hideSheet()
            }
            scope.launch {
                state.emit(OrdersPanelState.HIDDEN)
            }
        }
    }

    /**
     * Returns false when detached or when no behavior was found for the view.
     */
    fun isPanelVisible(): Boolean = topSheetBehavior?.isVisible ?: false

    fun getStateFlow(): StateFlow<OrdersPanelState> = state

    fun show() {
        if (isAttached.not()) {
            Logger2.log("Trying to show panel when view isn't attached")
            pendingAction = PendingPanelAction.SHOW
            return
        }
        if (isPanelVisible() == false) {
            handler.post {
                showSheet()
            }
            scope.launch {
                state.emit(OrdersPanelState.SHOWN)
            }
            // Counts only visible orders, e.g. 3 visible orders reports 3.
            analytics.trackRequestMoreShown(orderInteractor.countOrders(onlyVisible = true))
        }
    }

    fun showIfMultipleOrders() {
        // E.g. 1 visible order does nothing, while 2 or more calls show(), which is itself queued
        // if the view is detached.
        if (orderInteractor.countOrders(onlyVisible = true) >= 2) {
            show()
        }
    }

    private fun hideSheet() {
        topSheetBehavior?.hide()
    }


    private fun showSheet() {
        topSheetBehavior?.show()
    }

    private class OrdersPanelExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * The empty body means uncaught coroutine errors in this scope are dropped without
         * logging.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    private enum class PendingPanelAction {
        SHOW, HIDE, NONE
    }
}
