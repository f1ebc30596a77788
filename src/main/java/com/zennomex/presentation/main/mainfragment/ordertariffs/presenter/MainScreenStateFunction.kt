/*
 * Forwards each MainScreenState given to invoke to the bound presenter's onMainScreenStateChanged,
 * in the value-plus-Continuation form used to call a suspending (MainScreenState) -> Unit
 * consumer.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.main.MainScreenState
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference

internal class MainScreenStateFunction(receiver: OrderTariffsPresenterImpl) :
    AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java, "onMainScreenStateChanged",
        "onMainScreenStateChanged(Lcom/zennomex/presentation/main/MainScreenState;)V", 4),
    Function2<MainScreenState, Continuation<in Unit>, Any?> {
    override fun invoke(p1: MainScreenState, p2: Continuation<in Unit>): Any? {
        (receiver as OrderTariffsPresenterImpl).onMainScreenStateChanged(p1)
        // Unit here means the work is already done, so a caller awaiting this suspend-style call
        // resumes immediately.
        return Unit
    }
}
