package app.rating

/**
 * A rating the client has just given an order (OrderRatingInteractor.observeRatingState).
 */
data class RatingState(
    val orderId: Long,
    val rating: Float
)
