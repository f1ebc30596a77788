/*
 * Adapts the presenter's applyOrderStateAsync into the two-argument form of a suspending
 * one-argument callback, so a coroutine collector can pass it each nullable CalculationState.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.calculation2.CalculationState
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.AdaptedFunctionReference

internal class CalculationStateCollector(receiver: OrderTariffsPresenterImpl) : AdaptedFunctionReference(2,
    receiver, OrderTariffsPresenterImpl::class.java, "onCalculationStateChanged",
    "onCalculationStateChanged(Ltgf/core/order/calculation/domain/entity/state/CalculationState;)V",
    4), Function2<CalculationState?, Continuation<Unit>, Any?> {

    /**
     * The callee's result is returned as is, so if applyOrderStateAsync suspends, the caller
     * suspends too.
     */
    final override fun invoke(p1: CalculationState?, p2: Continuation<Unit>): Any? {
        return (receiver as com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenterImpl).applyOrderStateAsync(p1, p2)
    }
}
