/*
 * State update telling that an OrderSignal turned on or off, with a nullable dopArgument that
 * toString leaves out.
 */
package app.orders

class ActivationStateChanged(val signal: OrderSignal, val state: ActivationState, val dopArgument: String?) : OrderStateUpdate() {
    override fun toString(): String {
        return "ActivationStateChanged ${signal.name} ${state.name}"
    }
}
