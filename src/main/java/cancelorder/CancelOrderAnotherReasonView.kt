/*
 * Declares a presenter contract bound to the aliased AnotherReasonView, offering reason text,
 * opening a screen with CancelOrderAnotherReasonArgs, loading toggles and start.
 */
package cancelorder

import app.cancelreason.CancelOrderAnotherReasonView as AnotherReasonView
import com.zennomex.presentation.ordercanceled.anotherreason.CancelOrderAnotherReasonArgs
import app.resids.MvpPresenter

interface CancelOrderAnotherReasonView : MvpPresenter<AnotherReasonView> {
    fun showReasonText(text: String)
    fun showAnotherReasonScreen(args: CancelOrderAnotherReasonArgs)
    fun showLoading()
    fun hideLoading()
    fun start()
}
