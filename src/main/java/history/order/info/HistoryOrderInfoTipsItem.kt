/*
 * Same shape as HistoryOrderInfoRatingItem, except text is nullable too; equality compares all
 * eight fields.
 */
package history.order.info

data class HistoryOrderInfoTipsItem(
    val isVisible: Boolean,
    val isEnabled: Boolean,
    val isLoading: Boolean,
    val isClickable: Boolean,
    val text: CharSequence?,
    val isTipsValueTextVisible: Boolean,
    val tipsValueText: CharSequence?,
    val isChevronVisible: Boolean,
)
