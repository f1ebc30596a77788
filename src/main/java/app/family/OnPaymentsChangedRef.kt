/*
 * Adapts onPaymentsChanged to a suspending two-argument function, accepting any value as its data
 * so it fits an untyped handler.
 */
package app.family

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Suspend-adapted reference to [PaymentsInteractor.onPaymentsChanged].
 */
internal class OnPaymentsChangedRef(receiver: PaymentsInteractor) :
    AdaptedFunctionReference(
        2,
        receiver,
        PaymentsInteractor::class.java, "onPaymentsChanged", "onPaymentsChanged(Ljava/lang/Object;)V", 4
    ),
    Function2<Any?, Continuation<Unit>, Any?> {

    /**
     * The stored receiver is cast back to PaymentsInteractor, and the continuation goes unused.
     */
    override fun invoke(data: Any?, continuation: Continuation<Unit>): Any? =
        (receiver as PaymentsInteractor).onPaymentsChanged(data)
}
