/*
 * Drives a TopSheetBehavior orders panel and publishes whether it is visible as a flow of
 * OrdersPanelState. attach binds the behavior to a view, hides it at once and replays any show or
 * hide requested before attachment. detach drops the behavior, so later requests are queued again.
 * show and hide post the sheet change to the main looper and emit the new state at once. The sheet
 * callback emits again when the sheet becomes expanded or hidden, and the StateFlow drops a repeat
 * of its current value.
 */
package orders.panel

import activeorders.ActiveOrdersRepository
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import app.analytics.AppEventTracker
import logging.Logger
import com.zennomex.presentation.main.ordercounter.view.OrderCounterView
import com.zennomex.ui.TopSheetBehavior
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class OrdersPanelController(
    private val orderInteractor: ActiveOrdersRepository,
    private val analytics: AppEventTracker
) {

    /**
     * While false, show and hide only record the request in pendingState.
     */
    private var attached: Boolean = false
    private var behavior: TopSheetBehavior<*>? = null
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, and the handler swallows
     * any exception a launched coroutine throws.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineErrorHandler())

    /**
     * Only the last request before attach is kept, so show followed by hide leaves HIDE.
     */
    private var pendingState = PendingState.NONE
    private val stateFlow = MutableStateFlow(OrdersPanelState.HIDDEN)
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Typed as SharedFlow so callers cannot emit, and a new collector still gets the current value
     * first.
     */
    val state: SharedFlow<OrdersPanelState> = stateFlow

    fun attach(ordersPanel: View, orderCounterView: OrderCounterView) {
        // Hidden right away, so the panel starts collapsed whatever state its layout gave it.
        behavior = TopSheetBehavior.from(ordersPanel).also {
            it?.hide()
        }
        behavior?.setBottomSheetCallback(object : TopSheetBehavior.StateCallback() {
            override fun onStateChanged(topSheet: View, newState: Int) {
                // 3 - expanded, 5 - hidden
                when (newState) {
                    3 -> {
                        scope.launch { stateFlow.emit(OrdersPanelState.SHOWN) }
                    }
                    5 -> {
                        scope.launch { stateFlow.emit(OrdersPanelState.HIDDEN) }
                    }
                }

                // Every state except hidden, including dragging and settling, raises the sheet and
                // the counter to Float.MAX_VALUE so they draw above their siblings; hidden puts
                // both back to 0.
                if (newState == 5) {
                    ViewCompat.setElevation(topSheet, 0f)
                    ViewCompat.setElevation(orderCounterView, 0f)
                } else {
                    ViewCompat.setElevation(topSheet, Float.MAX_VALUE)
                    ViewCompat.setElevation(orderCounterView, Float.MAX_VALUE)
                }
            }

            override fun onSlide(topSheet: View, slideOffset: Float, isOpening: Boolean) {}
        })
        attached = true
        // Now that a behavior exists, the request made before attach runs here and is then cleared
        // so it runs only once.
        when (pendingState) {
            PendingState.SHOW -> show()
            PendingState.HIDE -> hide()
            PendingState.NONE -> Unit
        }
        pendingState = PendingState.NONE
    }

    fun detach() {
        attached = false
        behavior = null
    }

    fun hide() {
        if (!attached) {
            Logger.log("Trying to hide panel when view isn't attached")
            pendingState = PendingState.HIDE
            return
        }

        // If TopSheetBehavior.from gave null, isPanelShown is false and this does nothing even
        // though attached is true.
        if (isPanelShown()) {
            handler.post { behavior?.hide() }
            scope.launch { stateFlow.emit(OrdersPanelState.HIDDEN) }
        }
    }

    fun isPanelShown(): Boolean = behavior?.isShown == true

    fun show() {
        if (!attached) {
            Logger.log("Trying to show panel when view isn't attached")
            pendingState = PendingState.SHOW
            return
        }

        if (!isPanelShown()) {
            // The sheet change waits for the next pass of the main loop while the state is emitted
            // now, so collectors can see SHOWN before the sheet moves.
            handler.post { behavior?.show() }
            scope.launch { stateFlow.emit(OrdersPanelState.SHOWN) }
            analytics.logRequestMoreShown(orderInteractor.countOrders(true))
        }
    }

    fun showIfMultipleOrders() {
        // With one counted order nothing happens; with two or more show runs, and it still does
        // nothing if the panel is already shown.
        if (orderInteractor.countOrders(true) >= 2) show()
    }

    private enum class PendingState {
        SHOW,
        HIDE,
        NONE,
    }

    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }
}
