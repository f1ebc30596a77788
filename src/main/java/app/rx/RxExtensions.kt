package app.rx

import h00.j_2
import h00.o_2
import h00.s_2
import k00.b_2
import p00.a_2

/**
 * Subscribes with handlers wrapped in [SafeConsumer], so an exception thrown by a handler
 * is logged instead of being propagated.
 */
fun <T : Any> o_2<T>.subscribeBy(onNext: (T) -> Unit, onError: (Throwable) -> Unit): b_2 {
    // Only the value and error handlers are wrapped; an exception thrown inside onNext or onError
    // is logged, not passed on to the error path.
    return I(object : SafeConsumer<T>() {
        override fun handleValue(value: T) {
            onNext.invoke(value)
        }
    }, object : SafeConsumer<Throwable>() {
        override fun handleValue(value: Throwable) {
            onError.invoke(value)
        }
    }, a_2.c, a_2.c())
}

/**
 * Unlike subscribeBy, none of the helpers below wrap their handlers, so an exception thrown by one
 * is not caught here.
 */
fun h00.b_2.subscribeByComplete(
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit): b_2 {
    return q({
        onComplete()
    }
    ) {
        onError(it)
    }
}

/**
 * onComplete defaults to a no-op, so a Maybe that ends without a value is silently ignored unless
 * a handler is given.
 */
fun <T> j_2<T>.subscribeByMaybe(
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit,
        onComplete: () -> Unit = {}): b_2 {
    return t({
        onSuccess(it)
    }, {
        onError(it)
    }, {
        onComplete()
    })
}

fun <T> o_2<T>.subscribeByObservable(
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit,
        onComplete: () -> Unit = {}): b_2 {
    return H({
        onNext(it)
    }, {
        onError(it)
    }, {
        onComplete()
    })
}

fun <T> s_2<T>.subscribeBySingle(
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit): b_2 {
    return s({
        onSuccess(it)
    }
    ) {
        onError(it)
    }
}
