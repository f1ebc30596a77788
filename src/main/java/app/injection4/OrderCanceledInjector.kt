/*
 * Declares entry points for the canceled-order activity and two cancel-reason fragments; the
 * fragment methods keep a parameter named activity but take fragment types.
 */
package app.injection4

import app.cancelreason.CancelOrderAnotherReasonFragment
import app.ordercanceled.reasons2.CancelOrderReasonsFragment
import com.zennomex.presentation.ordercanceled.OrderCanceledActivity

interface OrderCanceledInjector {
    fun injectCancelOrderReasonsFragment(activity: CancelOrderReasonsFragment)
    fun injectOrderCanceledActivity(activity: OrderCanceledActivity)
    fun injectCancelOrderAnotherReasonFragment(activity: CancelOrderAnotherReasonFragment)
}
