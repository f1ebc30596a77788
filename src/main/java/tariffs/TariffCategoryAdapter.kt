/*
 * Renders tariff category tabs and sends taps on unselected tabs to clickListener with their
 * TariffCategory. setItems copies the incoming states into items. The first fill redraws
 * everything; later fills diff the old list against the new one and dispatch only the changes. The
 * nested holder styles each tab as active or inactive, and the diff callback compares positions
 * either by whole state or by category alone.
 */
package tariffs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import com.zennomex.R
import com.zennomex.feature.tariffs.presentation.view.TariffsCategoryTabView
import categorylabels.getCategoryName
import viewext.setOnSingleClick
import collectionext.replaceAll
import tgf.core.constants.TariffCategory

class TariffCategoryAdapter(
    private val clickListener: (TariffCategory) -> Unit
) : RecyclerView.Adapter<TariffCategoryAdapter.TariffTabViewHolder>() {

    private val items = mutableListOf<TariffCategoryState>()

    override fun onBindViewHolder(holder: TariffTabViewHolder, position: Int) {
        holder.bind(items[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffTabViewHolder {
        return TariffTabViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tariff_category_tab, parent, false)
        )
    }

    fun setItems(newItems: List<TariffCategoryState>) {
        // An empty list has nothing to diff against, so the first fill is a full refresh.
        if (items.isEmpty()) {
            items.replaceAll(newItems)
            notifyDataSetChanged()
        } else {
            // The callback keeps the live items list as oldList, so the diff must run before items
            // is overwritten; passing true also detects reordered categories as moves.
            val diffResult = DiffUtil.calculateDiff(TariffDiffCallback(items, newItems), true)
            items.replaceAll(newItems)
            // Dispatching after the swap means any rebinds the updates trigger read the new
            // states.
            diffResult.dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TariffTabViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Throws ClassCastException if the inflated layout root is not a TariffsCategoryTabView.
         */
        private val tabView = itemView as TariffsCategoryTabView

        fun bind(item: TariffCategoryState, clickListener: (TariffCategory) -> Unit) {
            tabView.state = if (item.isSelected) TariffsCategoryTabView.TabState.ACTIVE else TariffsCategoryTabView.TabState.INACTIVE
            tabView.text = tabView.resources.getString(item.category.getCategoryName())
            // Holders are recycled, so the selected tab's listener is cleared explicitly;
            // otherwise it could keep a listener from an earlier unselected tab.
            if (item.isSelected) {
                tabView.setOnClickListener(null)
            } else {
                tabView.setOnSingleClick { clickListener.invoke(item.category) }
            }
        }
    }

    class TariffDiffCallback(
        private val oldList: List<TariffCategoryState>,
        private val newList: List<TariffCategoryState>
    ) : DiffUtil.Callback() {

        // Same when the whole state is equal
        override fun a(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean = oldList[oldItemPosition] == newList[newItemPosition]

        override fun e(): Int = oldList.size

        override fun d(): Int = newList.size

        // Same when the category is equal
        override fun b(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean = oldList[oldItemPosition].category == newList[newItemPosition].category
    }
}
