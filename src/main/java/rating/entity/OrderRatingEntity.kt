/*
 * Pairs an order id with the rating given to it.
 */
package rating.entity

data class OrderRatingEntity(
    val orderId: Long,
    val rating: Float
)
