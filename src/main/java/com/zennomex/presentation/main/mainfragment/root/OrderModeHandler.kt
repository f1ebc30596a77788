/*
 * Bound suspend-style callback that hands each OrderStage and its continuation to the static
 * emitPreparingMode on MainPresenterImpl and returns that call's result directly. The receiver
 * must be a MainPresenterImpl or the cast throws.
 */
package com.zennomex.presentation.main.mainfragment.root

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import app.order2.OrderStage

internal class OrderModeHandler(receiver: Any) : AdaptedFunctionReference(2, receiver, MainPresenterImpl::class.java, "onOrderModeChanged", "onOrderModeChanged(Ltgf/core/order/domain/entity/OrderMode;)V", 4), Function2<OrderStage, Continuation<in Unit>?, Any?> {
    override fun invoke(p1: OrderStage, p2: Continuation<in Unit>?): Any? = MainPresenterImpl.emitPreparingMode(receiver as MainPresenterImpl, p1, p2)
}
