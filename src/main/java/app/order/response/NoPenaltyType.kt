/*
 * Singleton CancellationType without a price, unlike PenaltyType, which holds one.
 */
package app.order.response

object NoPenaltyType : CancellationType()
