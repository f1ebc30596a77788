/*
 * On and off activation flag, each paired with a number: ON 1, OFF 0.
 */
package order.push

enum class ActivationState(val internalId: Int) {
    ON(1), OFF(0)
}
