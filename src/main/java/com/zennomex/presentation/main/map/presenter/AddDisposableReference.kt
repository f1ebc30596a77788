/*
 * Adapts the presenter's addDisposable to a (Disposable) -> Unit function, forwarding each
 * Disposable unchanged.
 */
package com.zennomex.presentation.main.map.presenter

import io.reactivex.disposables.Disposable

private class AddDisposableReference(private val receiver: MainMapPresenterImpl) : (Disposable) -> Unit {
    override fun invoke(p1: Disposable) =
        receiver.addDisposable(p1)
}
