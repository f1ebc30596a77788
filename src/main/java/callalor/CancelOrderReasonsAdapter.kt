/*
 * Shows cancel-order reasons as a list of labels and reports a tapped reason to the listener
 * passed in. setItems replaces the whole backing list and redraws every row; each view holder
 * listens for its own clicks and looks the item up by its current adapter position.
 */
package callalor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.inflateViewAttached
import com.zennomex.R
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem

class CancelOrderReasonsAdapter(
    private val listener: OnReasonClickListener
) : RecyclerView.Adapter<CancelOrderReasonsAdapter.CanceledReasonViewHolder>() {

    private val items = ArrayList<CancelOrderReasonItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CanceledReasonViewHolder {
        return CanceledReasonViewHolder(parent.inflateViewAttached(R.layout.item_canceled_reasons))
    }

    fun setItems(items: List<CancelOrderReasonItem>) {
        // Elements are copied into the private list, so later changes to the caller's list stay
        // hidden until setItems runs again.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CanceledReasonViewHolder, position: Int) {
        holder.label.text = items[position].text
    }

    inner class CanceledReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val label: TextView = itemView.findViewById(R.id.label)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            // NO_POSITION means the row no longer maps to an item, so indexing items with it would
            // throw.
            if (position != RecyclerView.NO_POSITION) {
                listener.onReasonSelected(items[position])
            }
        }
    }

    interface OnReasonClickListener {
        fun onReasonSelected(cancelOrderReasonItem: CancelOrderReasonItem)
    }
}
