/*
 * Turns the presenter's onMainScreenActionChanged into a function shaped like a suspending
 * collector: each MainScreenAction passed to invoke goes to the bound presenter, and the call
 * completes without suspending.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.main.MainScreenAction
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference

internal class MainScreenActionFunction(receiver: OrderTariffsPresenterImpl) :
    AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java, "onMainScreenActionChanged",
        "onMainScreenActionChanged(Lcom/zennomex/presentation/main/MainScreenAction;)V", 4),
    Function2<MainScreenAction, Continuation<in Unit>, Any?> {
    /**
     * The continuation argument is ignored because the handler is a plain, non-suspending call.
     */
    override fun invoke(p1: MainScreenAction, p2: Continuation<in Unit>): Any? {
        (receiver as OrderTariffsPresenterImpl).onMainScreenActionChanged(p1)
        return Unit
    }
}
