/*
 * Wraps a presenter as a one-argument function value, so code that expects a Function1 can hand
 * each Disposable to the presenter's addDisposable.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import io.reactivex.disposables.Disposable
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AddDisposableReference(receiver: OrderTariffsPresenterImpl) : FunctionReferenceImpl(1, receiver,
    OrderTariffsPresenterImpl::class.java, "addDisposable", "addDisposable(Lio/reactivex/disposables/Disposable;)V",
    0), Function1<Disposable, Unit> {

    /**
     * The declared name is addDisposable, and the call forwards to the presenter's addDisposable.
     */
    final fun addDisposable(p1: Disposable) {
        (receiver as com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenterImpl).addDisposable(p1)
    }

    /**
     * This is the Function1 entry point; it delegates to addDisposable, where the cast holds
     * because the constructor accepts only OrderTariffsPresenterImpl.
     */
    public override fun invoke(p1: Disposable) {
        addDisposable(p1)
    }
}
