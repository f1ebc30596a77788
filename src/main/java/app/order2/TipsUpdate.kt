/*
 * Pairs an order ID with a tip amount; unlike Progress, it is not an OrderUpdate.
 */
package app.order2

class TipsUpdate(
    val orderId: Long,
    val tipsPrice: Int
)
