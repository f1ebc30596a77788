/*
 * Same shape as AddDisposableReference: a Function1 bound to a MainPresenterImpl that routes each
 * Disposable to the static forwardUiEvent while reporting the name addDisposable.
 */
package com.zennomex.presentation.main.mainfragment.root

import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.FunctionReferenceImpl

internal class DisposableAddReference(receiver: Any) : FunctionReferenceImpl(1, receiver, MainPresenterImpl::class.java, "addDisposable", "addDisposable(Lio/reactivex/disposables/Disposable;)V", 0), Function1<Disposable, Unit> {
    override fun invoke(p1: Disposable): Unit = MainPresenterImpl.forwardUiEvent(receiver as MainPresenterImpl, p1)
}
