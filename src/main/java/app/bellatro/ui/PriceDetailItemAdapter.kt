/*
 * Renders price detail entities as rows in a RecyclerView, each showing text, value and an
 * optional subtext. setItems only replaces the backing list without notifying, so the caller must
 * refresh the adapter afterwards. Each holder looks up its three TextViews once, when it is
 * created, and bind fills them for each position.
 */
package app.bellatro.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.core.util.ui.inflate
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.domain.entity.bellatro.PriceDetailItemEntity
import app.util.collections.replaceAll as setAll

class PriceDetailItemAdapter : RecyclerView.Adapter<PriceDetailItemAdapter.ItemViewHolder>() {

    private val items = ArrayList<PriceDetailItemEntity>()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(parent.inflate(R.layout.item_order_price_detail_item_multi_line))

    fun setItems(priceDetailItems: List<PriceDetailItemEntity>) {
        items.setAll(priceDetailItems)
    }

    override fun getItemCount() = items.size

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val textView: TextView = itemView.findViewById(R.id.text)
        private val valueView: TextView = itemView.findViewById(R.id.value)
        private val subTextView: TextView = itemView.findViewById(R.id.sub_text)

        fun bind(item: PriceDetailItemEntity) {
            textView.text = item.text
            valueView.text = item.value
            subTextView.text = item.subtext
            // A null, empty or whitespace-only subtext hides the subtext view.
            subTextView.setVisible(!item.subtext.isNullOrBlank())
        }
    }
}
