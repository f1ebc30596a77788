/*
 * Kinds of sync error: one that carries a payment error and its solution, plus three singletons
 * with no state.
 */
package order.changes

import payment.errors.PaymentError

sealed class SyncError {
    class SolvableError(private val error: PaymentError?, val solution: Solution) : SyncError()
    object Retry : SyncError()
    object Dismiss : SyncError()
    object Ignore : SyncError()
}
