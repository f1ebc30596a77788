package app.veltedor

import app.core.mvp.BasePresenter
import app.main.MainScreenView
import com.zennomex.presentation.main.mainfragment.veltedor.VelteDorArgs
import veltedor.VelteDorView as VelteDorScreen

class VelteDorPresenter(
	private val globalMainPresenter: MainScreenView
) : BasePresenter<VelteDorScreen>(), VelteDorView {

	/**
	 * Set by setArgs; reading it before then throws UninitializedPropertyAccessException.
	 */
	private lateinit var args: VelteDorArgs

	/**
	 * Back also hides the map, while a close click only closes the screen.
	 */
	override fun onBackPressed() {
		presenterView?.close()
		globalMainPresenter.hideMap()
	}

	override fun setArgs(args: VelteDorArgs) {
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
			// With no attached view, start does nothing.
			this ?: return@with
			setTitle(args.title)
			setPrice(args.price)
			setDescription(args.description)
			setContinueButtonText(args.continueButtonText)
			setCancelButtonText(args.cancelButtonText)
		}
	}
}
