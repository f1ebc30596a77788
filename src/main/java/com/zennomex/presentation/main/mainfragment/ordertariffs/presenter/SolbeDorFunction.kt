/*
 * Delivers each PreparingOrderWithChanges passed to invoke to the bound presenter's
 * onPreparingOrderChanged, as a function in the value-plus-Continuation form of a suspending
 * (PreparingOrderWithChanges) -> Unit collector.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import preparing.PreparingOrderWithChanges

internal class PreparingOrderFunction(receiver: OrderTariffsPresenterImpl) :
    AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java,
        "onSolbeDorChanged", "onSolbeDorChanged(Ltgf/core/order/domain/entity/preparing/SolbeDorWrapper;)V", 4),
    Function2<PreparingOrderWithChanges, Continuation<in Unit>, Any?> {
    override fun invoke(p1: PreparingOrderWithChanges, p2: Continuation<in Unit>): Any? {
        (receiver as OrderTariffsPresenterImpl).onPreparingOrderChanged(p1)
        // Unit signals immediate completion, so the continuation is never resumed or stored.
        return Unit
    }
}
