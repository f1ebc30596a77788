/*
 * Holds resume state for owner.handle: invokeSuspend stores the result, sets the top bit of label,
 * then re-enters handle with itself.
 */
package spay.sdk.internal

class CallbackContinuation(
    val owner: CallbackOwner
) {
    var session: CallbackOwner? = null
    var result: Any? = null
    var label: Int = 0
    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.handle(null, this)
    }
}
