/*
 * Shows order status screens and dialogs on an attached OrderScreenView, or queues them while no
 * view is attached. Each show or hide method calls the view through a safe call; when that call
 * yields null, as it does with no view, the elvis branch adds a matching NavigationScreen to
 * pendingActions instead. flushPendingActions later replays the queue, oldest first, through the
 * same view methods. The caller must call attachView before flushPendingActions, because
 * attachView does not replay anything itself.
 */
package app.context

import app.order.main.OrderScreenView
import app.order.navigation.BareScreen
import app.order.navigation.CountedMessageScreen
import app.order.navigation.NavigationScreen
import app.order.navigation.OrderCanceledScreen
import app.order.navigation.OrderFinishedScreen
import app.order.navigation.PaidCancellationScreen
import app.order.navigation.PlainScreen
import app.order.navigation.ShowConfirmAction
import app.order.navigation.ShowDialogAction
import app.order.navigation.TextActionScreen
import app.order.navigation.TitleScreen
import app.order.navigation.TitledCountScreen
import app.order.navigation.UriScreen
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import java.util.LinkedList

class OrderStatusPresenter() {

    /**
     * FIFO queue: add appends at the tail and poll takes from the head, so replay keeps call
     * order. Only this class adds to it, and only flushPendingActions empties it.
     */
    private val pendingActions: LinkedList<NavigationScreen> = LinkedList()

    private var view: OrderScreenView? = null


    fun showOrderCanceled(
        orderCanceledArgs: OrderCanceledArgs
    ) {
        // Example: with no view attached, showOrderCanceled(args) queues
        // OrderCanceledScreen(args), and a later flush calls openOrderCanceled(args).
        view?.openOrderCanceled(orderCanceledArgs) ?: pendingActions.add(OrderCanceledScreen(orderCanceledArgs))
    }

    fun showOrderFinished(data: OrderFinishedData) {
        view?.showOrderFinished(data)  ?: pendingActions.add(OrderFinishedScreen(data))
    }

    /**
     * Clears the view only when the argument is null or is the very instance attached, compared by
     * identity. Example: attach A, attach B, then detachView(A) returns early and B stays
     * attached.
     */
    fun detachView(view: OrderScreenView?) {
        if (view != null && this.view !== view) {
            return
        }
        this.view = null
    }

    /**
     * Replaces any current view without replaying queued screens.
     */
    fun attachView(view: OrderScreenView?) {
        this.view = view
    }

    fun showDialog(
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String
    ) {
        view?.showConfirmDialog(
            title,
            description,
            positiveButtonText,
            negativeButtonText
        )?: pendingActions.add(ShowDialogAction(
            title,
            description,
            positiveButtonText,
            negativeButtonText
        ))
    }

    fun hideDialog() {
        // The queued BareScreen is replayed as hideProgress.
        view?.hideProgress() ?: pendingActions.add(BareScreen())
    }

    fun showAlert(
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String
    ) {
       view?.showPositiveNegativeDialog(
        title,
        description,
        positiveButtonText,
        negativeButtonText
    ) ?: pendingActions.add(ShowConfirmAction(
        title,
        description,
        positiveButtonText,
        negativeButtonText
    ))
    }

    fun showLoading() {
        // The queued PlainScreen is replayed as clearMap.
        view?.clearMap() ?: pendingActions.add(PlainScreen())
    }

    /**
     * If no view is attached during the flush, every entry is still polled and lost, because each
     * safe call then does nothing.
     */
    fun flushPendingActions() {
        while (pendingActions.isNotEmpty()) {
            // poll cannot return null here, because the loop checks isNotEmpty first.
            val navigationScreen = pendingActions.poll()
            // Each screen type maps to one view method. TitledCountScreen also passes a fixed
            // 25000L argument that the queued screen does not carry.
            when(navigationScreen) {
                is CountedMessageScreen -> view?.showInfoDialogWithImage(navigationScreen.message, navigationScreen.subtitle, navigationScreen.count, navigationScreen.title)
                is BareScreen -> view?.hideProgress()
                is OrderCanceledScreen -> view?.openOrderCanceled(
                    navigationScreen.orderCanceledArgs
                )
                is OrderFinishedScreen -> view?.showOrderFinished(navigationScreen.data)
                is PaidCancellationScreen -> view?.openPaidCancellation(
                    navigationScreen.args
                )
                is TitleScreen -> view?.showInfoMessage(navigationScreen.title)
                is UriScreen -> view?.showVideoDialog(navigationScreen.actionText, navigationScreen.description, navigationScreen.subtitle, navigationScreen.title, navigationScreen.uri, navigationScreen.count)
                is TextActionScreen -> view?.showCancelOrContinueDialog(navigationScreen.url, navigationScreen.buttonText, navigationScreen.title, navigationScreen.message)
                is ShowDialogAction -> view?.showConfirmDialog(navigationScreen.title, navigationScreen.description, navigationScreen.positiveButtonText, navigationScreen.negativeButtonText)
                is ShowConfirmAction -> view?.showPositiveNegativeDialog(navigationScreen.title, navigationScreen.description, navigationScreen.positiveButtonText, navigationScreen.negativeButtonText)
                is TitledCountScreen -> view?.showAutoDismissDialog(navigationScreen.actionText, navigationScreen.description, navigationScreen.subtitle, navigationScreen.title, 25000L, navigationScreen.count)
                is PlainScreen -> view?.clearMap()
            }
        }
    }

}
