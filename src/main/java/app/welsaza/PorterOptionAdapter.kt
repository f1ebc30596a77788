/*
 * RecyclerView adapter showing porter options as icon cells with a title, a combined subtitle and
 * a radio icon. updateItems fills the backing list directly on first load and afterwards diffs old
 * against new by title, computing the diff before the list is replaced so it can read both
 * versions. Each bind rewires the click handler to the item being shown, so a recycled row never
 * calls back with the item it showed before.
 */
package app.welsaza

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.view.setOnSingleClick
import app.util.collections.replaceAll
import com.zennomex.R
import com.zennomex.designsystem.cells.IconCellComponent
import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem

/**
 * Items are added as a single PorterOptionItem-keyed list; clicks on any row, enabled or not, go
 * to clickListener.
 */
class PorterOptionAdapter(
    private val clickListener: (PorterOptionItem) -> Unit
) : RecyclerView.Adapter<PorterOptionAdapter.PorterOptionViewHolder>() {

    private val items = mutableListOf<PorterOptionItem>()

    override fun onBindViewHolder(holder: PorterOptionViewHolder, position: Int) {
        holder.bind(items[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PorterOptionViewHolder =
        PorterOptionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_porter_options, parent, false)
        )

    fun updateItems(newItems: List<PorterOptionItem>) {
        if (items.isEmpty()) {
            items.replaceAll(newItems)
            notifyDataSetChanged()
        } else {
            // The callback keeps a reference to the live items list, so replaceAll must come after
            // calculateDiff; otherwise both sides of the diff would be the new list.
            val diffCallback = PorterOptionDiffCallback(items, newItems)
            // Passing true asks DiffUtil to detect moved rows as well.
            DiffUtil.calculateDiff(diffCallback, true).dispatchUpdatesTo(this)
            items.replaceAll(newItems)
        }
    }

    override fun getItemCount(): Int = items.size

    companion object

    class PorterOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inflated root must be an IconCellComponent, or this cast throws.
         */
        private val icon = view as IconCellComponent

        fun bind(item: PorterOptionItem, clickListener: (PorterOptionItem) -> Unit) {
            icon.setOnSingleClick { clickListener.invoke(item) }

            icon.setLeftIconVisibility(false)
            icon.setCounterVisibility(false)

            // Example: subtitle "A" and extraSubtitle "B" give the two lines "A\nB"; a single
            // non-blank one is shown alone; both blank give null.
            val subtitle = when {
                !item.subtitle.isNullOrBlank() && !item.extraSubtitle.isNullOrBlank() -> {
                    SpannableString("${item.subtitle}\n${item.extraSubtitle}")
                }
                !item.subtitle.isNullOrBlank() -> SpannableString(item.subtitle)
                !item.extraSubtitle.isNullOrBlank() -> SpannableString(item.extraSubtitle)
                else -> null
            }

            icon.setTitle(item.title)
            icon.setSubtitleText(subtitle, subtitleLinesType = IconCellComponent.SubtitleLines.THREE)
            icon.setRightIcon(
                ContextCompat.getDrawable(
                    icon.context,
                    if (item.isSelected) R.drawable.ic_radio_checked else R.drawable.ic_radio_unchecked
                )
            )

            // Disabled rows are only dimmed to 0.2 alpha; nothing else about them changes.
            icon.alpha = if (item.isEnabled) 1f else 0.2f
        }
    }

    class PorterOptionDiffCallback(
        private val oldList: List<PorterOptionItem>,
        private val newList: List<PorterOptionItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Rows with equal titles count as the same option, so two options sharing a title are
         * treated as one identity by the diff.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].title == newList[newItemPosition].title

        /**
         * Relies on PorterOptionItem's equals to detect changed content.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
