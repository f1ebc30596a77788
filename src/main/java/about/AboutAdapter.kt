/*
 * Shows about items as clickable single-title rows in a RecyclerView and reports taps by adapter
 * position. addItems swaps in a whole new list and triggers a full rebind. Each view holder turns
 * the item's kind into a title; dividers use a shared string resource instead of their own text.
 * Clicks go to the constructor callback only while the holder still has a valid position.
 */
package about

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.about.AboutItem
import app.about.AboutItemCustom
import app.about.AboutItemData
import app.about.AboutItemDivider
import app.about.res.R
import app.core.resources.ResourceProvider
import app.core.strings.StringRes
import com.zennomex.core.util.ui.inflate
import app.util.collections.replaceAll

internal class AboutAdapter(
    private val resourceUtils: ResourceProvider,
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<AboutAdapter.AboutViewHolder>() {

    /**
     * Backing list for the adapter; it changes only through addItems, which keeps it in step with
     * the notification sent there.
     */
    private val items = ArrayList<AboutItem>()

    override fun onBindViewHolder(holder: AboutViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutViewHolder {
        return AboutViewHolder(parent.inflate(R.layout.item_about))
    }

    fun addItems(itemTitleList: List<AboutItem>) {
        items.replaceAll(itemTitleList)
        // No per-item diff is computed, so every visible row is rebound after a replacement.
        notifyDataSetChanged()
    }


    override fun getItemCount() = items.size

    inner class AboutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.about_item_title)

        init {
            // The listener is attached once per holder rather than in bind, so a recycled holder
            // keeps a single listener and reads its current position at click time.
            titleView.setOnClickListener { handleClick(this@AboutAdapter, it) }
        }

        fun bind(aboutItem: AboutItem) {
            // As an expression, this when must cover every AboutItem kind, so a new kind needs its
            // own branch here.
            titleView.text = when (aboutItem) {
                is AboutItemData -> aboutItem.title
                is AboutItemCustom -> aboutItem.title
                AboutItemDivider -> resourceUtils.getString(StringRes.about_divider_title)
            }
        }

        private fun handleClick(adapter: AboutAdapter, view: View) {
            // The position is NO_POSITION while the row is being removed or a layout is pending,
            // and such taps are dropped instead of reporting a stale index.
            if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                adapter.onItemClick(absoluteAdapterPosition)
            }
        }
    }
}
