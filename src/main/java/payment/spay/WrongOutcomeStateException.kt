/*
 * Data-class exception for an unexpected outcome state; toString shows only the state.
 */
package payment.spay

data class WrongOutcomeStateException(
    val state: String
):IllegalStateException("Wrong Outcome state: $state") {

    override fun toString(): String = "WrongOutcomeState(state=$state)"
}
