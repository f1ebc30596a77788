/*
 * Wraps the presenter's addDisposable method as a one-argument function object, so code that
 * expects a (Disposable) -> Unit can hand disposables to one specific presenter instance.
 */
package com.zennomex.presentation.main.mainfragment.ordertariffs.presenter

import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AddDisposableFunction(receiver: OrderTariffsPresenterImpl) :
    FunctionReferenceImpl(1, receiver, OrderTariffsPresenterImpl::class.java, "addDisposable",
        "addDisposable(Lio/reactivex/disposables/Disposable;)V", 0), (Disposable) -> Unit {
    fun invokeAddDisposable(p0: Disposable) = (receiver as OrderTariffsPresenterImpl).addDisposable(p0)
    override fun invoke(p0: Disposable) = invokeAddDisposable(p0)
}
