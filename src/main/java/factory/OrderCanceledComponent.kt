package factory

import app.cancelreason.CancelOrderAnotherReasonFragment
import callalor.CancelOrderReasonsFragment
import com.zennomex.presentation.ordercanceled.OrderCanceledActivity

/**
 * Two of these methods take fragments, not activities.
 */
interface OrderCanceledComponent {

    fun injectOrderCanceledActivity(activity: OrderCanceledActivity)

    fun injectCancelFlowActivity(activity: CancelOrderReasonsFragment)

    fun injectSecondaryActivity(activity : CancelOrderAnotherReasonFragment)
}
