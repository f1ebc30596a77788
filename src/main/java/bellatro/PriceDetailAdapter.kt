/*
 * Displays price-detail rows in a RecyclerView. Each row shows the text, value and optional
 * subtext of one PriceDetailItemEntity. The rows live in a private list that setItems replaces.
 * setItems sends no change notification itself, so callers must notify the adapter afterwards, as
 * the dialog does.
 */
package bellatro

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennomex.core.util.ui.inflate
import app.core.view.setVisibleState
import app.util.collections.replaceAll

import com.zennomex.R
import com.zennomex.domain.entity.bellatro.PriceDetailItemEntity

class PriceDetailAdapter : RecyclerView.Adapter<PriceDetailAdapter.ViewHolder>() {

    private val items = ArrayList<PriceDetailItemEntity>()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.text)
        private val valueView: TextView = itemView.findViewById(R.id.value)
        private val subTextView: TextView = itemView.findViewById(R.id.sub_text)

        fun bind(item: PriceDetailItemEntity) {
            textView.text = item.text
            valueView.text = item.value
            subTextView.text = item.subtext
            // The subtext view is visible only when subtext has non-blank text, so null, empty or
            // whitespace-only subtext hides the row's third line.
            subTextView.setVisibleState(!item.subtext.isNullOrBlank())
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_order_price_detail_item_multi_line))

    override fun getItemCount(): Int = items.size

    fun setItems(priceDetailItems: List<PriceDetailItemEntity>) {
        items.replaceAll(priceDetailItems)
    }
}
