/*
 * Shows order option buttons in a RecyclerView. The adapter keeps its own list, which
 * updateOrderOptionButtons replaces wholesale before refreshing every row. Each bound row forwards
 * a main tap and an icon tap to separate callbacks, each with that row's OrderOptionButton.
 */
package app.order.options3

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.view.inflateLayoutAttached
import app.core.view.setOnSingleClick
import app.order.options.OrderOptionButton
import app.util.collections.replaceAll
import com.zennomex.R
import com.zennomex.presentation.main.mainfragment.orderoptions.view.OrderOptionButtonView

class OrderOptionButtonAdapter(
    val onOrderOptionButtonClickListener: (OrderOptionButton) -> Unit,
    val onOrderOptionClearButtonClickListener: (OrderOptionButton) -> Unit
) : RecyclerView.Adapter<OrderOptionButtonAdapter.OrderOptionButtonViewHolder>() {

    private val orderOptionButtons = mutableListOf<OrderOptionButton>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderOptionButtonViewHolder {
        val view = parent.inflateLayoutAttached(R.layout.layout_order_option_button_list_item)
        return OrderOptionButtonViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderOptionButtonViewHolder, position: Int) {
        holder.bind(orderOptionButtons[position])
    }

    override fun getItemCount(): Int = orderOptionButtons.size

    /**
     * Every row is redrawn because notifyDataSetChanged reports no item-level changes.
     */
    fun updateOrderOptionButtons(newOrderOptionButtons: List<OrderOptionButton>) {
        orderOptionButtons.replaceAll(newOrderOptionButtons)
        notifyDataSetChanged()
    }

    inner class OrderOptionButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(orderOptionButton: OrderOptionButton) {
            // The inflated layout's root must be an OrderOptionButtonView, or this cast throws
            // ClassCastException.
            val buttonView = itemView as OrderOptionButtonView
            buttonView.setTitle(orderOptionButton.title)
            buttonView.updateSubtitleAndIcon(
                orderOptionButton.subtitle,
                orderOptionButton.icon
            )
            // Listeners are set again on every bind because holders are recycled. Each bind
            // captures the button currently shown, so a reused row never reports its earlier item.
            buttonView.setOnSingleClick {
                onOrderOptionButtonClickListener(orderOptionButton)
            }
            buttonView.setIconClickListener {
                onOrderOptionClearButtonClickListener(orderOptionButton)
            }
        }
    }
}
