/*
 * Tells DiffUtil that items with equal ids are the same row.
 */
package promocode.adapter

import androidx.recyclerview.widget.DiffUtil
import app.promocode.PromoListItem

class PromoCodeDiffCallback(
    private val oldItems: List<PromoListItem>,
    private val newItems: List<PromoListItem>
) : DiffUtil.Callback() {

    override fun getNewListSize() = newItems.size

    override fun getOldListSize() = oldItems.size

    /**
     * Equal ids let DiffUtil treat a row as moved or kept rather than removed and inserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition].id == newItems[newItemPosition].id

    // Contents are always treated as changed, so matching items are rebound.
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = false
}
