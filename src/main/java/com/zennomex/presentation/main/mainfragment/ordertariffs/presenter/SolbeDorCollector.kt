/*
 * Passes each nullable PreparingOrderWithChanges, with the collector's continuation, to the
 * presenter's updateOrderWrapperAsync, in the two-argument form that a suspending callback takes.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.order.calculation2.PreparingOrderWithChanges
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.AdaptedFunctionReference

internal class PreparingOrderCollector(receiver: OrderTariffsPresenterImpl) : AdaptedFunctionReference(2,
    receiver, OrderTariffsPresenterImpl::class.java, "onSolbeDorChanged",
    "onSolbeDorChanged(Ltgf/core/order/domain/entity/preparing/SolbeDorWrapper;)V", 4),
    Function2<PreparingOrderWithChanges?, Continuation<Unit>, Any?> {

    /**
     * Null values are forwarded as is, and the result is returned unchanged, so a suspension in
     * the presenter suspends the caller.
     */
    final override fun invoke(p1: PreparingOrderWithChanges?, p2: Continuation<Unit>): Any? {
        return (receiver as com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenterImpl).updateOrderWrapperAsync(p1, p2)
    }
}
