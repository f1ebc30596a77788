@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines.support

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

//Block, которые следует выполнить в новой корутине
//R - тип receiver для нового блока кода.
//T - выходной тип корутины.
fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null) =
        try {
            // createCoroutineUnintercepted only builds the coroutine; intercepted() routes its
            // first step through the context dispatcher, where cancellation is checked.
            createCoroutineUnintercepted(receiver, completion).intercepted()
                    .resumeCancellableWith(Result.success(Unit), onCancellation)
        } catch (e: Throwable) {
            // A failure while creating or dispatching is reported to completion, then rethrown to
            // the caller.
            resumeWithException(completion, e)
        }

// Возобновляет completion с ошибкой и пробрасывает эту же ошибку дальше
private fun resumeWithException(completion: Continuation<*>, e: Throwable) {
    // Completion is resumed before the throw, so it learns of the failure whatever the caller does
    // with the exception.
    completion.resumeWith(Result.failure(e))
    throw e
}

// Запускает уже созданную корутину; если диспетчеризация падает, ошибка уходит в fatalCompletion
fun Continuation<Unit>.startUnitCoroutineCancellable(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(fatalCompletion, e)
    }
}
