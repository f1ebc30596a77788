package ui

/**
 * One condition of a promo code (time interval, tariffs, payment types ...) as the details sheet
 * lists it: a title and its value as text.
 */
data class CouponCondition(
    val title: String,
    val description: String
)
