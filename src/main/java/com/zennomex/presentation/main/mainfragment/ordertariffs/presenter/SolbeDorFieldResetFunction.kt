/*
 * Sends each OrderChange passed to invoke to the bound presenter's onPreparingOrderFieldReset,
 * shaped as a suspending (OrderChange) -> Unit collector that finishes without suspending.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import order.changes.OrderChange

/**
 * The owner, name and signature arguments are metadata the base reference class keeps for
 * reflection and comparison, and invoke does not use them.
 */
internal class PreparingOrderFieldResetFunction(receiver: OrderTariffsPresenterImpl) :
    AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java,
        "onSolbeDorFieldReset", "onSolbeDorFieldReset(Ltgf/core/order/domain/entity/OrderFieldResetEvent;)V", 4),
    Function2<OrderChange, Continuation<in Unit>, Any?> {
    override fun invoke(p1: OrderChange, p2: Continuation<in Unit>): Any? {
        (receiver as OrderTariffsPresenterImpl).onPreparingOrderFieldReset(p1)
        return Unit
    }
}
