/*
 * Drives a paid-cancellation screen from PaidCancellationArgs. setArgs must run before start or
 * showPaymentInfo, because both read the lateinit args and throw if it is unset. start pushes the
 * title, price, description and button texts to the attached view. Both close paths dismiss the
 * view, and back also hides the map through the main screen.
 */
package app.veltedor

import app.core.mvp.BasePresenter
import app.main.MainScreenView
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import veltedor.PaidCancellationView as PaidCancellationScreen

class PaidCancellationPresenter(
	private val globalMainPresenter: MainScreenView
) : BasePresenter<PaidCancellationScreen>(), PaidCancellationView {

	private lateinit var args: PaidCancellationArgs

	override fun onBackPressed() {
		presenterView?.close()
		globalMainPresenter.hideMap()
	}

	override fun setArgs(args: PaidCancellationArgs) {
		this.args = args
	}

	override fun showPaymentInfo() {
		presenterView?.setOrderId(args.orderId)
	}

	override fun onCloseClick() {
		presenterView?.close()
	}

	override fun start() {
		with(presenterView) {
			// With no view attached, every setter below is skipped.
			this ?: return@with
			setTitle(args.title)
			setPrice(args.price)
			setDescription(args.description)
			setContinueButtonText(args.continueButtonText)
			setCancelButtonText(args.cancelButtonText)
		}
	}
}
