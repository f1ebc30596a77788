/*
 * Presenter contract for the order cancellation reasons screen. The view is bound through
 * Presenter.
 */
package app.ordercanceled.reasons

import app.core.mvp.Presenter
import app.ordercanceled.reasons2.CancelOrderReasonsView
import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem

interface CancelOrderReasonsPresenter : Presenter<CancelOrderReasonsView> {

    fun onReasonSelected(item: CancelOrderReasonItem)

    fun onBackClicked()

    fun start()

    /**
     * Receives the screen arguments.
     */
    fun init(args: CancelOrderReasonsArgs)
}
