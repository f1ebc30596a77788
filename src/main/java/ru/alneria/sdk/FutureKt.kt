/*
 * Bridges Future to coroutines. Await suspends until a callback resumes the continuation, and
 * cancelling the coroutine closes the future so no late callback fires.
 */
@file:JvmName("FutureKt")

package ru.alneria.sdk

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun <T> Future<T>.await(): T = suspendCancellableCoroutine { continuation ->
        this.onComplete(
            DirectExecutor,
            { result -> continuation.resume(result) },
            { exception -> continuation.resumeWithException(exception) }
        )
        continuation.invokeOnCancellation {
            this.close()
        }
    }
