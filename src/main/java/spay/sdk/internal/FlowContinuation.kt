/*
 * Holds resume state for owner.step: invokeSuspend stores the result, sets the top bit of label,
 * then re-enters step with this object.
 */
package spay.sdk.internal

class FlowContinuation(
    val owner: FlowStateMachine
) {
    var currentState: FlowStateMachine? = null
    var previousState: FlowStateMachine? = null
    var result: Any? = null
    var label: Int = 0

    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.step(this)
    }
}
