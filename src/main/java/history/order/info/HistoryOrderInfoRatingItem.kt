/*
 * Immutable row state holding eight flags and texts; text is required, ratingValueText may be
 * null, and equality compares every field.
 */
package history.order.info

data class HistoryOrderInfoRatingItem(
    val isVisible: Boolean,
    val isEnabled: Boolean,
    val isLoading: Boolean,
    val isClickable: Boolean,
    val text: CharSequence,
    val isRatingValueVisible: Boolean,
    val ratingValueText: CharSequence?,
    val isChevronVisible: Boolean,
)
