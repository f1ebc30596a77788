/*
 * Tells DiffUtil how an old and a new history list differ by comparing the HistoryListItem entries
 * at given positions. Both lists are read by index while the diff runs, so they should stay
 * unchanged until it ends.
 */
package app.history

import androidx.recyclerview.widget.DiffUtil

class OrderDiffCallback(
  private val oldList: List<HistoryListItem>,
  private val newList: List<HistoryListItem>
) : DiffUtil.Callback() {
  /**
   * Uses full equality, so a Spacer matches only the Spacer object, and an Order matches only when
   * every field of its view model is equal.
   */
  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return oldList[oldItemPosition] == newList[newItemPosition]
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = oldList[oldItemPosition]
    val newItem = newList[newItemPosition]
    // Two orders count as having the same contents when their ids match, whatever their other
    // fields hold.
    if (oldItem is HistoryListItem.Order && newItem is HistoryListItem.Order) {
      return oldItem.viewModel.id == newItem.viewModel.id
    }

    return oldItem == newItem
  }

  override fun getNewListSize() = newList.size

  override fun getOldListSize() = oldList.size
}
