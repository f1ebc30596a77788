/*
 * Shows selectable price options as a RecyclerView list of text buttons and passes the tapped
 * price to clickListener. updateItems keeps a private copy of the list, doing a full refresh on
 * the first fill and a DiffUtil update after that, with items matched by title. Each holder styles
 * its TextView as selected or inactive from the price's isSelected flag.
 */
package app.accelerator2

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.accelerator.AcceleratorPrice
import app.util.collections.replaceAll as replaceWith
import app.core3.getDrawableCompat
import app.theme2.resolveAttrData as resolveAttr
import app.ui.util.inflateViewAttached
import app.ui.util.setOnSingleClick
import com.zennomex.R

class PricesAdapter(
    private val clickListener: (AcceleratorPrice) -> Unit
) : RecyclerView.Adapter<PricesAdapter.PriceViewHolder>() {

    private val items = mutableListOf<AcceleratorPrice>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        // The layout's root must be a TextView, because PriceViewHolder casts the item view to
        // one.
        val view = parent.inflateViewAttached(R.layout.item_accelerator_price, false)
        return PriceViewHolder(view)
    }

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        holder.bindPrice(items[position], clickListener)
    }

    override fun getItemCount(): Int = items.size

    fun updateItems(newData: List<AcceleratorPrice>) {
        // The first fill has no old list to diff against, so the whole list is refreshed.
        if (items.isEmpty()) {
            items.replaceWith(newData)
            notifyDataSetChanged()
        } else {
            // Computed before replaceWith, because the callback's old list is this items list
            // itself.
            val diff = DiffUtil.calculateDiff(PriceDiffCallback(items, newData), true)
            diff.dispatchUpdatesTo(this)
            items.replaceWith(newData)
        }
    }

    class PriceViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val priceText: TextView = view as TextView

        /**
         * Loaded once per holder and reused on every bind; the !! throws when the holder is
         * created if the drawable cannot be resolved.
         */
        private val selectedBackground: Drawable =
            view.context.getDrawableCompat(R.drawable.bg_accelerator_price_button_active)!!
        private val inactiveBackground: Drawable =
            view.context.getDrawableCompat(R.drawable.bg_accelerator_price_button_inactive)!!

        private val inactiveTextColor: Int = view.context.resolveAttr(R.attr.cm_text_primary)
        private val selectedTextColor: Int = view.context.resolveAttr(R.attr.cm_text_constant_white)

        fun bindPrice(price: AcceleratorPrice, clickListener: (AcceleratorPrice) -> Unit) {
            when {
                price.isSelected -> {
                    priceText.background = selectedBackground
                    priceText.setTextColor(selectedTextColor)
                }
                else -> {
                    priceText.background = inactiveBackground
                    priceText.setTextColor(inactiveTextColor)
                }
            }
            priceText.text = price.title
            // Replaced on each bind, so a tap reports the price this view was last bound to.
            view.setOnSingleClick {
                clickListener.invoke(price)
            }
        }
    }

    inner class PriceDiffCallback(
        private val oldList: List<AcceleratorPrice>,
        private val newList: List<AcceleratorPrice>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         * Items are identified by title and compared by equals, so when only the selection moves
         * from one title to another, both rows are reported as changed and rebound with their new
         * colours, with no move.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return old.title == new.title
        }
    }
}
