/*
 * Shows accelerator prices as clickable text rows and highlights the selected one. updateData
 * fills the list: the first load replaces everything and refreshes the whole list, while later
 * loads are diffed by PriceDiffCallback against the held list. PriceViewHolder picks the
 * background and text colour from isSelected and passes the bound price to the constructor's click
 * listener.
 */
package accelerator.price

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.accelerator.state.AcceleratorPrice
import app.core.resources.getDrawableCompat
import app.core.view.inflateLayoutAttached
import app.core.view.setOnSingleClick
import app.ui.theme.getThemeAttrForContext
import app.util.collections.replaceAll
import com.zennomex.R
import android.view.ViewGroup

class AcceleratorPriceAdapter(
    private val clickListener: (AcceleratorPrice) -> Unit
) : RecyclerView.Adapter<AcceleratorPriceAdapter.PriceViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; updateData changes it.
     */
    private val prices = mutableListOf<AcceleratorPrice>()

    override fun getItemCount() = prices.size

    override fun onBindViewHolder(
        holder: PriceViewHolder,
        position: Int
    ) = holder.bind(prices[position], clickListener)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PriceViewHolder {
        // The parent is not used as the root here because RecyclerView attaches the row itself.
        val view = parent.inflateLayoutAttached(R.layout.item_accelerator_price, attachToRoot = false)
        return PriceViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newData: List<AcceleratorPrice>) {
        // With nothing shown yet, there is nothing to diff. For example, a first load of three
        // prices simply triggers a full refresh.
        if (prices.isEmpty()) {
            prices.replaceAll(newData)
            notifyDataSetChanged()

            return
        }

        // The diff is computed and dispatched while prices still holds the old items, because the
        // callback reads this same list object. Moves are detected.
        DiffUtil.calculateDiff(PriceDiffCallback(prices, newData), true).dispatchUpdatesTo(this)
        prices.replaceAll(newData)
    }

    class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The row layout's root must be a TextView, or this cast throws.
         */
        private val priceText = itemView as TextView

        /**
         * Both backgrounds and both colours are resolved once when the holder is created and
         * reused on every bind.
         */
        private val activeBackground = itemView.context.getDrawableCompat(R.drawable.bg_accelerator_price_button_active)
        private val inactiveBackground =
            itemView.context.getDrawableCompat(R.drawable.bg_accelerator_price_button_inactive)

        private val inactiveTextColor = itemView.context.getThemeAttrForContext(R.attr.cm_text_primary)
        private val activeTextColor = itemView.context.getThemeAttrForContext(R.attr.cm_text_constant_white)

        fun bind(
            price: AcceleratorPrice,
            clickListener: (AcceleratorPrice) -> Unit
        ) {
            if (price.isSelected) {
                priceText.background = activeBackground
                priceText.setTextColor(activeTextColor)
            } else {
                priceText.background = inactiveBackground
                priceText.setTextColor(inactiveTextColor)
            }
            priceText.text = price.title

            // The listener is set again on each bind, so a recycled row reports the price it
            // currently shows.
            itemView.setOnSingleClick { clickListener(price) }
        }
    }

    inner class PriceDiffCallback(
        private val oldList: List<AcceleratorPrice>,
        private val newList: List<AcceleratorPrice>
    ) : DiffUtil.Callback() {
        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Compared with equals, so a change such as isSelected rebinds the row.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val oldPrice = oldList[oldItemPosition]
            val newPrice = newList[newItemPosition]
            // Rows are matched by title, so two prices with the same title count as the same item.
            return oldPrice.title == newPrice.title
        }

        override fun getNewListSize() = newList.size

        override fun getOldListSize() = oldList.size

    }
}
