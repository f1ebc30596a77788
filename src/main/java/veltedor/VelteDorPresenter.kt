/*
 * Drives the paid cancellation screen from the args passed in setArgs: start fills the view's
 * texts, confirmCancellation hands the order id back to the view, and closing on back also asks
 * the main screen to show order details.
 */
package veltedor

import app.main2.MainScreenView
import app.resids.BasePresenter
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs

class PaidCancellationPresenter(private val globalMainPresenter: MainScreenView) :
    BasePresenter<com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationView>(),
    PaidCancellationMvpPresenter {

    /**
     * If setArgs was not called, start and confirmCancellation throw
     * UninitializedPropertyAccessException once a view is attached; with no view they do nothing.
     */
    private lateinit var args: PaidCancellationArgs

    override fun closeOnBack() {
        view?.close()
        globalMainPresenter.showOrderDetails()
    }

    override fun setArgs(args: PaidCancellationArgs) {
        this.args = args
    }

    override fun confirmCancellation() {
        view?.onOrderIdReceived(args.orderId)
    }

    override fun close() {
        view?.close()
    }

    override fun start() {
        view?.run {
            setTitle(args.title)
            setPriceText(args.price)
            setDescription(args.description)
            setContinueButtonText(args.continueButtonText)
            setCancelButtonText(args.cancelButtonText)
        }
    }
}
