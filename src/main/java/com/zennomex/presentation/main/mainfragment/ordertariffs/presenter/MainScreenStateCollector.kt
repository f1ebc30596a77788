/*
 * Lets a coroutine collector of MainScreenState values drive the presenter, by passing each state
 * and the collector's continuation to updateMainScreenStateAsync.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.main2.MainScreenState
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.AdaptedFunctionReference

internal class MainScreenStateCollector(receiver: OrderTariffsPresenterImpl) :
		AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java,
				"onMainScreenStateChanged",
				"onMainScreenStateChanged(Lcom/zennomex/presentation/main/MainScreenState;)V",
				4), Function2<MainScreenState, Continuation<Unit>, Any?> {

	/**
	 * Returning the callee's result unchanged means a suspension there suspends the caller; the
	 * cast holds since only a presenter is accepted.
	 */
	final override fun invoke(p1: MainScreenState, p2: Continuation<Unit>): Any? =
			(receiver as OrderTariffsPresenterImpl).updateMainScreenStateAsync(p1, p2)

}
