/*
 * Shows order dialogs on the attached view. When no view is attached, each request is queued as a
 * state object in a FIFO list. Calling dispatchPending after attachView replays the missed
 * requests in arrival order, mapping each state back to its view call. Only one view is held at a
 * time.
 */
package app.order.dialog2

import app.main.OrderDialogsView
import app.order.dialog.ConfirmationDialogState
import app.order.dialog.DismissedState
import app.order.dialog.ErrorState
import app.order.dialog.ExternalLinkState
import app.order.dialog.InvalidCodeState
import app.order.dialog.OrderCanceledState
import app.order.dialog.OrderDialogState
import app.order.dialog.OrderFinishedState
import app.order.dialog.PaidCancellationState
import app.order.dialog.ReviewState
import app.order.dialog.SilentState
import app.order.dialog.SupportState
import app.order.dialog.TextDialogState
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import java.util.LinkedList

class OrderDialogPresenter {
    /**
     * FIFO queue: add appends to the tail and poll takes from the head, so events replay in the
     * order they arrived.
     */
    private val pendingEvents = LinkedList<OrderDialogState>()

    private var view: OrderDialogsView? = null

    fun attachView(view: OrderDialogsView?) {
        this.view = view
    }

    fun detachView(view: OrderDialogsView?) {
        // A null argument always clears the view. A non-null one clears it only if it is the
        // attached instance, so a stale view's detach cannot drop a newer one.
        if (view != null && this.view !== view) return
        this.view = null
    }


    fun showOrderFinished(data: OrderFinishedData) {
        // With no view, the safe call yields null and the elvis branch queues the request as a
        // state instead.
        this.view?.showOrderFinishedDialog(data = data)
            ?: pendingEvents.add(element = OrderFinishedState(data = data))
    }

    fun showOrderCanceled(orderCanceledArgs: OrderCanceledArgs) {
        this.view?.showOrderCanceled(orderCanceledArgs)
            ?: pendingEvents.add(element = OrderCanceledState(
                    args = orderCanceledArgs))
    }

    fun showNoConnection() {
        // A lost connection is shown by hiding the balance; with no view it is queued as
        // DismissedState, which replays that same call.
        this.view?.hideBalance()
            ?: pendingEvents.add(element = DismissedState())
    }

    fun showServerError() {
        // A server error dismisses all dialogs; with no view it is queued as SilentState, which
        // replays that same call.
        this.view?.dismissAll()
            ?: pendingEvents.add(element = SilentState())
    }


    fun showInfoDialog(title: String, description: String, positiveButtonText: String, negativeButtonText: String) {
        this.view?.showChoiceDialog(title, description, positiveButtonText, negativeButtonText)
            ?: pendingEvents.add(element = TextDialogState(title, description, positiveButtonText, negativeButtonText))
    }

    fun showConfirmDialog(title: String, description: String, positiveButtonText: String, negativeButtonText: String) {
        this.view?.showConfirmDialog(title, description, positiveButtonText, negativeButtonText)
            ?: pendingEvents.add(element = ConfirmationDialogState(title, description, positiveButtonText, negativeButtonText))
    }

    fun dispatchPending() {
        while (pendingEvents.isNotEmpty()) {
            // The loop checks that the queue is not empty first, so poll always returns an element
            // here.
            val it = pendingEvents.poll()
            // The view is re-read on every pass; if it is null, the polled event is consumed and
            // not requeued.
            val view = this.view
            when (it) {
                is OrderFinishedState -> view?.showOrderFinishedDialog(data = it.data)
                is OrderCanceledState -> view?.showOrderCanceled(it.args)
                is PaidCancellationState -> view?.openPaidCancellation(it.args)
                is ExternalLinkState -> view?.showVideoDialog(it.errorCode, it.hint, it.buttonText, it.description, it.title, it.link)
                is TextDialogState -> view?.showChoiceDialog(it.title, it.description, it.positiveButtonText, it.negativeButtonText)
                is ConfirmationDialogState -> view?.showConfirmDialog(it.title, it.description, it.positiveButtonText, it.negativeButtonText)
                is InvalidCodeState -> view?.showTimedDialog(it.errorCode, it.hint, it.buttonText, it.description, 25000, it.title)
                is ReviewState -> view?.showToast(text = it.title)
                is ErrorState -> view?.showCancelOrderDialog(it.negativeButtonText, it.positiveButtonText, it.description, it.title)
                is DismissedState -> view?.hideBalance()
                is SupportState -> view?.showInfoDialog(it.description, it.buttonText, it.title, it.iconRes)
                is SilentState -> view?.dismissAll()
            }
        }
    }


}
