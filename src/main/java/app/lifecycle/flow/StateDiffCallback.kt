/*
 * Tells DiffUtil how two StateSnapshot lists differ. DiffUtil reads both sizes first, then asks
 * areItemsTheSame for position pairs. It asks areContentsTheSame only for pairs that pass that
 * check.
 */
package app.lifecycle.flow

import androidx.recyclerview.widget.DiffUtil

internal class StateDiffCallback(
    private val oldState: StateSnapshot,
    private val newState: StateSnapshot
) : DiffUtil.Callback() {

	override fun getOldListSize(): Int = oldState.data.size

	override fun getNewListSize(): Int = newState.data.size

	override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
		val oldAdapter = oldState.adapters[oldState.findAdapterIndex(oldItemPosition)]
		val oldItem = oldState.data[oldItemPosition]
		val newAdapter = newState.adapters[newState.findAdapterIndex(newItemPosition)]
		val newItem = newState.data[newItemPosition]

		return oldItem == newItem
	}

	/**
	 * Items match when their adapters report the same layout id. For example, old position 2 and
	 * new position 5 match whenever getLayoutId returns equal ids for both items, even if the data
	 * differ.
	 */
	override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
		val oldAdapter = oldState.adapters[oldState.findAdapterIndex(oldItemPosition)]
		val oldItem = oldState.data[oldItemPosition]
		val oldViewType = oldAdapter.getLayoutId(oldItem)
		val newAdapter = newState.adapters[newState.findAdapterIndex(newItemPosition)]
		val newItem = newState.data[newItemPosition]
		val newViewType = newAdapter.getLayoutId(newItem)
		return oldViewType == newViewType
	}
}
