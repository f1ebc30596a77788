/*
 * Shows a list of about-screen titles in a RecyclerView and reports taps by position. Items come
 * in through updateItems, which replaces the backing list and redraws every row. Each holder gets
 * its title from the item at its position. Clicks on a title are passed to onItemClick with the
 * holder's adapter position.
 */
package about2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.about2.AboutItem
import app.about2.AboutItemData
import app.about2.AboutItemEmpty
import app.core3.ResourceProvider
import app.res.ResourceIdsExtra
import app.res.ids.DrawableIds
import app.res.ids.ViewIds
import app.ui.util.inflateViewAttached
import app.util.collections.replaceAll as updateFrom

internal class AboutAdapter(
    private val resourceUtils: ResourceProvider,
    private val onItemClick: (Int) -> Unit,
) : RecyclerView.Adapter<AboutAdapter.ItemViewHolder>() {

    /**
     * Backing list that getItemCount and onBindViewHolder read; updateItems changes it and then
     * calls notifyDataSetChanged.
     */
    private val items = mutableListOf<AboutItem>()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ItemViewHolder {
        // Every row uses the same layout, so viewType is ignored.
        return ItemViewHolder(parent.inflateViewAttached(DrawableIds.listItemLayout))
    }

    /**
     * Replaces the list contents and redraws every row, so callers should pass the full list, not
     * just the changes.
     */
    fun updateItems(itemTitleList: List<AboutItem>) {
        items.updateFrom(itemTitleList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(ViewIds.title)

        init {
            titleView.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or the adapter is
                // being rebound, so such taps are dropped.
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                    // The callback gets a position in items, which lets the receiver look up the
                    // tapped entry.
                    onItemClick.invoke(absoluteAdapterPosition)
                }
            }
        }

        fun bind(aboutItem: AboutItem) {
            // The when must cover every case, so a new AboutItem subtype needs its own branch
            // here; the empty item gets a title from resources.
            val title = when (aboutItem) {
                AboutItemEmpty -> resourceUtils.getString(ResourceIdsExtra.emptyItemTitle)
                is AboutItemData -> aboutItem.title
            }

            titleView.text = title
        }
    }
}
