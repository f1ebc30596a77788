/*
 * Subscription helpers for RxJava sources. subscribeNext wraps both of its handlers in
 * ConsumerAdapter, so exceptions they throw are logged and swallowed. The other helpers pass their
 * lambdas through unwrapped.
 */
package rx

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

/**
 * Исключения, брошенные обработчиками, перехватываются и логируются
 */
fun <T : Any> Observable<T>.subscribeNext(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = subscribe(
    object : ConsumerAdapter<T>() {
        // Completion and onSubscribe get empty defaults, so this form cannot react to completion.
        override fun onValue(value: T) = onNext(value)
    },
    object : ConsumerAdapter<Throwable>() {
        override fun onValue(value: Throwable) = onError(value)
    },
    Functions.EMPTY_ACTION,
    Functions.emptyConsumer()
)

/**
 * Handlers here are not wrapped in ConsumerAdapter, so their exceptions are not logged and
 * swallowed the way subscribeNext does it.
 */
fun Completable.subscribeCompletable(onComplete: () -> Unit, onError: (Throwable) -> Unit): Disposable =
    subscribe({ onComplete.invoke() }, { onError.invoke(it) })

/**
 * Maybe ends in either success or empty completion, so onComplete, which defaults to a no-op,
 * fires only when the source emits nothing.
 */
fun <T : Any> Maybe<T>.subscribeMaybe(
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit = {}
): Disposable =
    subscribe({ onSuccess.invoke(it) }, { onError.invoke(it) }, { onComplete.invoke() })

/**
 * Unlike subscribeNext, this form lets the caller handle completion, but its handlers are
 * unwrapped.
 */
fun <T : Any> Observable<T>.subscribeObservable(
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit = {}
): Disposable =
    subscribe({ onNext.invoke(it) }, { onError.invoke(it) }, { onComplete.invoke() })

fun <T : Any> Single<T>.subscribeSingle(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
    subscribe({ onSuccess.invoke(it) }, { onError.invoke(it) })

/**
 * The JvmName is needed because the extension subscribeNext compiles to a static method with the
 * same JVM signature; this form simply delegates to it.
 */
@JvmName("subscribeNextOf")
fun <T : Any> subscribeNext(source: Observable<T>, next: (T) -> Unit, error: (Throwable) -> Unit): Disposable =
    source.subscribeNext(next, error)
