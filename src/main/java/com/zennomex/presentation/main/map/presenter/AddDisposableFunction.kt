/*
 * Callable object that hands each Disposable it receives to the presenter's addDisposable method.
 */
package com.zennomex.presentation.main.map.presenter

import io.reactivex.disposables.Disposable

internal class AddDisposableFunction(private val receiver: MainMapPresenterImpl) {
    operator fun invoke(d: Disposable) = receiver.addDisposable(d)
}
