package feature.rating.orderfinish

/**
 * The tip title above the order-finish tips: one text for "a tip is selected", another for none.
 */
data class DriverHappyTipTextState(val subtitle: String)
