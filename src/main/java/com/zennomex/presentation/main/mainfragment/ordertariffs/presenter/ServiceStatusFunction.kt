/*
 * Passes each Availability value given to invoke to the bound presenter's onServiceStatusChanged,
 * in the shape a suspending (Availability) -> Unit collector uses. It never suspends.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.availability.Availability
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.AdaptedFunctionReference

internal class ServiceStatusFunction(receiver: OrderTariffsPresenterImpl) :
    AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java, "onServiceStatusChanged",
        "onServiceStatusChanged(Ltgf/core/regions/domain/entity/ServiceStatus;)V", 4),
    Function2<Availability, Continuation<in Unit>, Any?> {
    /**
     * The receiver cast always holds, since the constructor accepts only the presenter type.
     */
    override fun invoke(p1: Availability, p2: Continuation<in Unit>): Any? {
        (receiver as OrderTariffsPresenterImpl).onServiceStatusChanged(p1)
        return Unit
    }
}
