/*
 * Gives RxJava 2 Observable, Completable, Maybe and Single subscribe helpers that take Kotlin
 * lambdas and return the Disposable. Only subscribeBy wraps its callbacks in SafeConsumer. The
 * other helpers pass their lambdas straight to subscribe, so a callback that throws goes through
 * RxJava's normal error path.
 */
package app.rx

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

/**
 * Subscribes with handlers wrapped in [SafeConsumer], so an exception thrown by a handler
 * is logged instead of being propagated.
 */
fun <T : Any> Observable<T>.subscribeBy(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    // Completion is ignored through EMPTY_ACTION, and emptyConsumer handles onSubscribe. Use
    // subscribeByObservable when completion matters.
    return subscribe(object : SafeConsumer<T>() {
        override fun handleValue(value: T) {
            onNext.invoke(value)
        }
    }, object : SafeConsumer<Throwable>() {
        override fun handleValue(value: Throwable) {
            onError.invoke(value)
        }
    }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
}

fun io.reactivex.Completable.subscribeByComplete(
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit): Disposable {
    return subscribe({
        onComplete()
    }
    ) {
        onError(it)
    }
}

/**
 * onComplete defaults to a no-op. A Maybe that ends empty calls only onComplete, never onSuccess.
 */
fun <T> Maybe<T>.subscribeByMaybe(
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit,
        onComplete: () -> Unit = {}): Disposable {
    return subscribe({
        onSuccess(it)
    }, {
        onError(it)
    }, {
        onComplete()
    })
}

/**
 * Unlike subscribeBy, T has no non-null bound, and a throwing callback is not caught here.
 */
fun <T> Observable<T>.subscribeByObservable(
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit,
        onComplete: () -> Unit = {}): Disposable {
    return subscribe({
        onNext(it)
    }, {
        onError(it)
    }, {
        onComplete()
    })
}

fun <T> Single<T>.subscribeBySingle(
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit): Disposable {
    return subscribe({
        onSuccess(it)
    }
    ) {
        onError(it)
    }
}
