/*
 * Bound suspend-style callback for RestrictedZone values: each zone and its continuation go to the
 * static emitRestriction on MainPresenterImpl, and that call's return value, possibly a suspension
 * marker, is passed back.
 */
package com.zennomex.presentation.main.mainfragment.root

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import app.fendenix.RestrictedZone

internal class PreparingOrderEventHandler(receiver: Any) : AdaptedFunctionReference(2, receiver, MainPresenterImpl::class.java, "onSolbeDorEventReceived", "onSolbeDorEventReceived(Ltgf/core/order/domain/entity/events/SolbeDorEvent;)V", 4), Function2<RestrictedZone, Continuation<in Unit>?, Any?> {
    override fun invoke(p1: RestrictedZone, p2: Continuation<in Unit>?): Any? = MainPresenterImpl.emitRestriction(receiver as MainPresenterImpl, p1, p2)
}
