/*
 * Tells DiffUtil how PromoCodeAdapter's old and new lists relate: rows with equal ids count as the
 * same item, but their contents never count as equal, so every matched row is rebound.
 */
package promo.list

import androidx.recyclerview.widget.DiffUtil
import promo.items.PromoItem

class PromoDiffCallback(
    private val oldList: List<PromoItem>,
    private val newList: List<PromoItem>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return false
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }
}
