/*
 * Holds the suspended state of RetryingSource.retry between suspensions. On resume, invokeSuspend
 * stores the incoming result, sets the label's top bit and re-enters retry with itself as the
 * continuation. The suppression lets this file extend the library's internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lifecycle.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of RetryingSource.retry; the label's sign bit marks a resumed call.
internal class StateContinuation(
    val owner: RetryingSource,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
	var cachedOwner: RetryingSource? = null
	var lastResult: Result<Any?> = Result.success(null)
	var labelBits: Int = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		lastResult = result
		labelBits = labelBits or 0x80000000.toInt()

		return owner.retry(null, this)
	}
}
