/*
 * Rows of the history list: a single shared spacer object, or an order row wrapping its view
 * model.
 */
package app.history

sealed class HistoryListItem {
  object Spacer : HistoryListItem()
  data class Order(
    val viewModel: HistoryOrderViewModel
  ) : HistoryListItem()
}
