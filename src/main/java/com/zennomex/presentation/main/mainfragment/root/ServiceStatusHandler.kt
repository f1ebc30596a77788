/*
 * Bound suspend-style callback for Availability values. Invoke casts the stored receiver to
 * MainPresenterImpl, forwards the value with its continuation to emitServiceStatus and returns
 * that result as is.
 */
package com.zennomex.presentation.main.mainfragment.root

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference
import rating.availability.Availability

internal class ServiceStatusHandler(receiver: Any) : AdaptedFunctionReference(2, receiver, MainPresenterImpl::class.java, "onServiceStatusChanged", "onServiceStatusChanged(Ltgf/core/regions/domain/entity/ServiceStatus;)V", 4), Function2<Availability, Continuation<in Unit>?, Any?> {
    override fun invoke(p1: Availability, p2: Continuation<in Unit>?): Any? = MainPresenterImpl.emitServiceStatus(receiver as MainPresenterImpl, p1, p2)
}
