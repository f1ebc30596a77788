/*
 * Declares presenter actions for the cancel-order reasons screen: taking its arguments, starting,
 * showing a chosen reason item and closing.
 */
package app.order.cancel

import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem
import app.resids.MvpPresenter

interface CancelOrderReasonsPresenter : MvpPresenter<callalor.CancelOrderReasonsView> {

    fun initArgs(args: CancelOrderReasonsArgs)

    fun close()

    fun showReason(item: CancelOrderReasonItem)

    fun start()

}
