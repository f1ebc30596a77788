/*
 * Sealed result that is either a resolved integer value or pending.
 */
package app.payment.model

sealed class Outcome {
    class Resolved(val value: Int) : Outcome()
    class Pending : Outcome()
}
