/*
 * Runs suspend blocks immediately on the calling thread, skipping dispatch.
 * startCoroutineUndispatched hands the outcome to its completion continuation. The ScopeCoroutine
 * helpers either return the finished value directly or throw its failure. They return
 * COROUTINE_SUSPENDED when the block suspends or the scope still waits for children.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines.support

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Запускает блок сразу в текущем потоке, без диспетчеризации, с контекстом потока от completion
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
        receiver: R,
        completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // Restoring in finally gives the calling thread its previous thread-local values back
        // whether the block returns, suspends or throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw from the first segment goes to the completion instead of the caller, and return
        // skips the resume below.
        actualCompletion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(result as T)

    }
}

// Запускает блок без диспетчеризации и возвращает его результат либо COROUTINE_SUSPENDED
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
        receiver: R,
        block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // The scope still has unfinished children and completes later on its own, so the caller is
    // told to suspend.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

// То же самое, но таймаут этой же корутины не пробрасывается: возвращается собственный результат блока
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
        receiver: R,
        block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Only a TimeoutCancellationException raised for this very scope is absorbed; any other
        // cause, or another scope's timeout, is rethrown.
        if (cause !is TimeoutCancellationException || cause.coroutine !== this) throw cause
        // Example: the block returned 5 but the timeout fired, so state is exceptional, yet the
        // caller still gets 5. If the block itself failed, its own exception is thrown instead of
        // the timeout.
        if (result is CompletedExceptionally) throw result.cause
        return result
    }
    return state.unboxState()
}
