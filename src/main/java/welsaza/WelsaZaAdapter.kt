/*
 * RecyclerView adapter for a radio-style list of porter options drawn as icon cells. updateItems
 * replaces the backing list: the first load uses a full refresh, and later loads use a DiffUtil
 * diff that matches items by title and compares them by equality. Each holder binds the title, a
 * combined subtitle, a checked or unchecked radio icon, and reduced opacity for disabled options.
 * Single clicks go to the constructor's callback with the bound item.
 */
package welsaza

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.collections.replaceAll
import app.ui.util.setOnSingleClick
import com.zennomex.R
import com.zennomex.designsystem.cells.IconCellComponent
import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem

class PorterOptionAdapter(
        private val clickListener: (PorterOptionItem) -> Unit
) : RecyclerView.Adapter<PorterOptionAdapter.ViewHolder>() {

    private val items: MutableList<PorterOptionItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_porter_options, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], clickListener)
    }

    fun updateItems(newItems: List<PorterOptionItem>) {
        // An empty list has nothing to diff against, so the first load replaces everything and
        // refreshes the whole list.
        if (items.isEmpty()) {
            items.replaceAll(newItems)
            notifyDataSetChanged()
        } else {
            // The callback holds the same mutable list as items, so the diff must be computed and
            // dispatched before replaceAll. If the list were replaced first, the new list would be
            // diffed against itself and no changes would be reported.
            val diffCallback = DiffCallback(items, newItems)
            // detectMoves is true, so a reordered title is reported as a move rather than a
            // removal plus an insertion.
            val diffResult = DiffUtil.calculateDiff(diffCallback, true)
            diffResult.dispatchUpdatesTo(this)
            items.replaceAll(newItems)
        }
    }

    override fun getItemCount(): Int = items.size

    class DiffCallback(
            private val oldList: List<PorterOptionItem>,
            private val newList: List<PorterOptionItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Row identity is the title alone, so items with equal titles are treated as the same row
         * that moved or changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition].title == newList[newItemPosition].title

        /**
         * Full item equality decides whether a matched row needs rebinding. For example, a change
         * to selected alone triggers a content update for that row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition] == newList[newItemPosition]
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The item layout's root view must be an IconCellComponent, or this cast throws.
         */
        private val cell = view as IconCellComponent

        private fun invokeClick(listener: (PorterOptionItem) -> Unit, item: PorterOptionItem) {
            listener.invoke(item)
        }

        fun bind(item: PorterOptionItem, clickListener: (PorterOptionItem) -> Unit) {
            // The listener is reset on every bind, so a recycled cell reports the item it
            // currently shows.
            cell.setOnSingleClick { invokeClick(clickListener, item) }
            val drawable = if (item.selected) {
                ContextCompat.getDrawable(cell.context, R.drawable.ic_radio_checked)
            } else {
                ContextCompat.getDrawable(cell.context, R.drawable.ic_radio_unchecked)
            }
            // If both texts are non-blank, they are joined by a newline: "Fast" and "2 days" give
            // "Fast\n2 days". If only one is non-blank, that one is used alone. If both are null
            // or blank, the subtitle is null.
            val charSequence =
                    if (!item.subtitle.isNullOrBlank() and !item.extraSubtitle.isNullOrBlank()) {
                        SpannableString(item.subtitle + "\n" + item.extraSubtitle)
                    } else {
                        when {
                            !item.subtitle.isNullOrBlank() -> SpannableString(item.subtitle)
                            !item.extraSubtitle.isNullOrBlank() -> SpannableString(item.extraSubtitle)
                            else -> null
                        }
                    }
            with(cell) {
                setLeftIconVisibility(false)
                setCounterVisibility(false)
                setTitle(item.title)
                setSubtitle(charSequence, style = IconCellComponent.TextStyle.THREE)
                setRightIcon(drawable)
                // Disabled options are drawn at 20% opacity, but the click listener set above
                // stays active either way.
                alpha = if (item.enabled) 1f else 0.2f
            }
        }
    }
}
