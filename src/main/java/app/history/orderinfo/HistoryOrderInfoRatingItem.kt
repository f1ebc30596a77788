package app.history.orderinfo

/**
 * View state for rating item.
 */
data class HistoryOrderInfoRatingItem(
    val isVisible: Boolean,
    val isEnabled: Boolean,
    val isLoading: Boolean,
    val isClickable: Boolean,
    val text: CharSequence,
    val isRatingValueVisible: Boolean,
    val ratingValueText: CharSequence?,
    val isChevronVisible: Boolean
)
