/*
 * Adapts the presenter's onCalculationStateChanged to the two-argument shape of a suspending
 * (PricingState) -> Unit collector, and forwards each pricing state to the bound presenter.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.pricing.PricingState
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference

internal class CalculationStateFunction(receiver: OrderTariffsPresenterImpl) :
    AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java, "onCalculationStateChanged",
        "onCalculationStateChanged(Ltgf/core/order/calculation/domain/entity/state/CalculationState;)V", 4),
    Function2<PricingState, Continuation<in Unit>, Any?> {
    override fun invoke(p1: PricingState, p2: Continuation<in Unit>): Any? {
        (receiver as OrderTariffsPresenterImpl).onCalculationStateChanged(p1)
        // Returning Unit instead of a suspension marker tells the caller the call finished at
        // once, so the continuation is never used.
        return Unit
    }
}
