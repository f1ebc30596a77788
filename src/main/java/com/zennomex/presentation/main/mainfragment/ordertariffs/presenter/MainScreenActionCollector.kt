/*
 * Lets a coroutine collector of MainScreenAction values drive the presenter, by passing each value
 * and the collector's continuation to updateMainScreenActionAsync.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import app.main2.MainScreenAction
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.AdaptedFunctionReference

internal class MainScreenActionCollector(receiver: OrderTariffsPresenterImpl) :
		AdaptedFunctionReference(2, receiver, OrderTariffsPresenterImpl::class.java,
				"onMainScreenActionChanged",
				"onMainScreenActionChanged(Lcom/zennomex/presentation/main/MainScreenAction;)V",
				4), Function2<MainScreenAction, Continuation<Unit>, Any?> {

	/**
	 * Returning the callee's result unchanged means a suspension there suspends the caller; the
	 * cast holds since only a presenter is accepted.
	 */
	final override fun invoke(p1: MainScreenAction, p2: Continuation<Unit>): Any? =
			(receiver as OrderTariffsPresenterImpl).updateMainScreenActionAsync(p1, p2)

}
