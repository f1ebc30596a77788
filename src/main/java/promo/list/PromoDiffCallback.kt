package promo.list

import androidx.recyclerview.widget.DiffUtil
import promo.items.PromoItem

class PromoDiffCallback(
    private val oldList: List<PromoItem>,
    private val newList: List<PromoItem>
) : DiffUtil.Callback() {
    /**
     * Returns the size of the old list.
     */
    override fun e(): Int = oldList.size
    /**
     * Returns the size of the new list.
     */
    override fun d(): Int = newList.size
    /**
     * Always false for every pair of positions, whatever the items hold.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return false
    }

    /**
     * Two items match here when their ids are equal, regardless of their other fields.
     */
    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }
}
