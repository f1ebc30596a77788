package app.history.orderinfo

/**
 * View state for tips info item.
 */
data class HistoryOrderInfoTipsItem(
    val isVisible: Boolean,
    val isEnabled: Boolean,
    val isLoading: Boolean,
    val isClickable: Boolean,
    val text: CharSequence?,
    val isTipsValueTextVisible: Boolean,
    val tipsValueText: CharSequence?,
    val isChevronVisible: Boolean
)
