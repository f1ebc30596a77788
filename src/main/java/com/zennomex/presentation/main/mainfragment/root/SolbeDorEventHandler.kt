package com.zennomex.presentation.main.mainfragment.root

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import app.fendenix.FendeNix

/**
 * Suspend callback for FendeNix values. Arity 2 covers the zone and its Continuation, and
 * the receiver must be a MainPresenterImpl.
 */
internal class PreparingOrderEventHandler(receiver: Any) : AdaptedFunctionReference(2, receiver, MainPresenterImpl::class.java, "onSolbeDorEventReceived", "onSolbeDorEventReceived(Ltgf/core/order/domain/entity/events/SolbeDorEvent;)V", 4), Function2<FendeNix, Continuation<in Unit>?, Any?> {
    override fun invoke(p1: FendeNix, p2: Continuation<in Unit>?): Any? = MainPresenterImpl.emitRestriction(receiver as MainPresenterImpl, p1, p2)
}
