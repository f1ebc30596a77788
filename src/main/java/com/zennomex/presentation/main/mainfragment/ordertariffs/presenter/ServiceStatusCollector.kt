/*
 * Passes each nullable Availability, with the collector's continuation, to the presenter's
 * updateServiceStatusAsync, in the two-argument form that a suspending callback takes.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.AdaptedFunctionReference
import rating.availability.Availability

internal class ServiceStatusCollector(receiver: OrderTariffsPresenterImpl) :
		AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java,
				"onServiceStatusChanged",
				"onServiceStatusChanged(Ltgf/core/regions/domain/entity/ServiceStatus;)V",
				4), Function2<Availability?, Continuation<Unit>, Any?> {

	/**
	 * Null values are forwarded as is, and the callee's result is returned unchanged, so its
	 * suspension suspends the caller.
	 */
	final override fun invoke(p1: Availability?, p2: Continuation<Unit>): Any? =
			(receiver as OrderTariffsPresenterImpl).updateServiceStatusAsync(p1, p2)

}
