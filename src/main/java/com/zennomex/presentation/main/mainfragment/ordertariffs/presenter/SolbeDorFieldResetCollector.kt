/*
 * Routes each nullable OrderUpdate from a coroutine source into the presenter's
 * updateMoversErrorAsync, using the continuation-taking form of a suspending callback.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.order2.OrderUpdate
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.AdaptedFunctionReference

internal class PreparingOrderFieldResetCollector(receiver: OrderTariffsPresenterImpl) : AdaptedFunctionReference(2,
    receiver, OrderTariffsPresenterImpl::class.java, "onSolbeDorFieldReset",
    "onSolbeDorFieldReset(Ltgf/core/order/domain/entity/OrderFieldResetEvent;)V", 4),
    Function2<OrderUpdate?, Continuation<Unit>, Any?> {

    /**
     * The cast holds because the constructor accepts only the presenter, and nulls and the
     * callee's result pass through untouched.
     */
    final override fun invoke(p1: OrderUpdate?, p2: Continuation<Unit>): Any? {
        return (receiver as com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenterImpl).updateMoversErrorAsync(p1, p2)
    }
}
