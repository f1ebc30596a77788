/*
 * Connection event saying a push signal type was switched on or off, with an optional extra
 * argument left out of toString.
 */
package order.push

class ActivationStateChanged(
    val signal: PushSignalType,
    val state: ActivationState,
    val dopArgument: String?
) : ConnectionEvent() {
    override fun toString(): String {
        return "ActivationStateChanged ${signal.name} ${state.name}"
    }
}
