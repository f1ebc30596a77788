/*
 * Sealed root of the cancellation kinds, extended by NoPenaltyType and PenaltyType.
 */
package app.order.response

sealed class CancellationType
