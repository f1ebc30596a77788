package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import preparing.SolbeDorWithChanges

/**
 * Adapts onSolbeDorChanged to a two-argument function with a continuation. The continuation
 * goes unused because the presenter call is synchronous.
 */
internal class SolbeDorFunction(receiver: OrderTariffsPresenterImpl) :
    AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java,
        "onSolbeDorChanged", "onSolbeDorChanged(Ltgf/core/order/domain/entity/preparing/SolbeDorWrapper;)V", 4),
    Function2<SolbeDorWithChanges, Continuation<in Unit>, Any?> {
    override fun invoke(p1: SolbeDorWithChanges, p2: Continuation<in Unit>): Any? {
        (receiver as OrderTariffsPresenterImpl).onSolbeDorChanged(p1)
        // Returning Unit directly signals completion without suspending.
        return Unit
    }
}
