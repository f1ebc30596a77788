/*
 * Row data for the history list; isPositive exposes the private flag that picks the value colour.
 */
package app.loyalty.history

class HistoryItem(
    val title: String,
    val subtitle: String?,
    val value: String,
    private val positiveValue: Boolean
) {
    val isPositive: Boolean
        get() = positiveValue
}
