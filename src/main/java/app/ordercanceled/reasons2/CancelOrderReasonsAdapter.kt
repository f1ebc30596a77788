/*
 * Shows cancel-order reasons in a RecyclerView and reports which one was tapped. The caller pushes
 * a whole list through replaceItems, each row binds only the reason's text, and a tap looks up the
 * row's current adapter position in that same list before passing the item to the listener.
 */
package app.ordercanceled.reasons2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.view.inflateLayoutAttached
import com.zennomex.R
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem

internal class CancelOrderReasonsAdapter(private val listener: CanceledReasonListener) : RecyclerView.Adapter<CancelOrderReasonsAdapter.ReasonViewHolder>() {

    private val items = ArrayList<CancelOrderReasonItem>()

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        holder.labelView.text = items[position].text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder = ReasonViewHolder(parent.inflateLayoutAttached(R.layout.item_canceled_reasons))

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen. No per-item diff is computed, so notifyDataSetChanged redraws every row.
     */
    fun replaceItems(items: List<CancelOrderReasonItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    internal inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val labelView: TextView = itemView.findViewById(R.id.label)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val adapterPosition = adapterPosition
            // NO_POSITION means the row is not bound to an item at the moment, for example during
            // a removal. The click is then ignored instead of indexing the list with -1.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                val reason = items[adapterPosition]
                listener.onReasonClicked(reason)
            }
        }
    }

    interface CanceledReasonListener {
        fun onReasonClicked(cancelOrderReasonItem: CancelOrderReasonItem)
    }
}
