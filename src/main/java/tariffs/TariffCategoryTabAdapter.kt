/*
 * Recycler adapter for tariff category tabs. updateItems loads the first list wholesale and later
 * lists through DiffUtil. Each holder shows its tab as active or inactive with the category name,
 * and only inactive tabs send their category to the constructor callback. Items are matched by
 * category and compared by whole data class, so a change in selection or tariffs rebinds that tab.
 */
package tariffs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.view.setOnSingleClick
import app.helpers.categoryName
import app.util.collections.replaceAll
import com.zennomex.R
import com.zennomex.feature.tariffs.presentation.view.TariffsCategoryTabView
import android.view.View
import tgf.core.constants.TariffCategory

/**
 * Адаптер категорий категорий для рекуклервиева.
 */
class TariffCategoryTabAdapter(
    private val clickListener: (
        category: TariffCategory
    ) -> Unit
) : RecyclerView.Adapter<TariffCategoryTabAdapter.TariffCategoryTabViewHolder>() {

    /** Текущие айтемы категорий. */
    private val items = mutableListOf<TariffCategoryTabItem>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TariffCategoryTabViewHolder {
        // The inflated layout root must be a TariffsCategoryTabView, since the holder casts
        // itemView to it.
        return TariffCategoryTabViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tariff_category_tab, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: TariffCategoryTabViewHolder,
        position: Int
    ) {
        val item = items[position]
        holder.bind(item, clickListener)
    }

    override fun getItemCount() = items.size

    /** Обновление элементов адаптера. */
    fun updateItems(newItems: List<TariffCategoryTabItem>) {
        // With an empty current list there is nothing to diff against, so a full refresh is used.
        if (items.isEmpty()) {
            items.replaceAll(newItems)
            notifyDataSetChanged()
            return
        }
        // The diff is computed against the old items before they are replaced; the true flag turns
        // on move detection.
        val diff = DiffUtil.calculateDiff(
            DiffCallback(items, newItems),
            true
        )
        items.replaceAll(newItems)
        // Dispatching after the replace means rebinds triggered by these updates read the new
        // list.
        diff.dispatchUpdatesTo(this)
    }

    /**
     * ViewHolder для категорий категорий.
     */
    class TariffCategoryTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /** Вью категории. */
        private val tabView = itemView as TariffsCategoryTabView

        /**
         * Связать со вью.
         */
        fun bind(
            item: TariffCategoryTabItem,
            clickListener: (category: TariffCategory) -> Unit
        ) {
            tabView.setState(if (item.isSelected) {
                TariffsCategoryTabView.TabState.ACTIVE
            } else {
                TariffsCategoryTabView.TabState.INACTIVE
            })
            tabView.text = tabView.resources.getString(item.category.categoryName())
            // A selected tab has its listener cleared, so tapping the active category does
            // nothing, and a recycled holder drops any listener left over from an earlier inactive
            // bind.
            if (item.isSelected) {
                tabView.setOnClickListener(null)
            } else {
                tabView.setOnSingleClick {
                    clickListener(item.category)
                }
            }
        }
    }

    /** Коллбек DiffUtil. */
    class DiffCallback(
        private val oldList: List<TariffCategoryTabItem>,
        private val newList: List<TariffCategoryTabItem>
    ) : DiffUtil.Callback() {

        /**
         * The same category means the same tab, so a selection change arrives as a content change
         * rather than a remove and insert.
         */
        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ) = oldList[oldItemPosition].category == newList[newItemPosition].category

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ) = oldList[oldItemPosition] == newList[newItemPosition]

        override fun getNewListSize() = newList.size

        override fun getOldListSize() = oldList.size
    }
}
