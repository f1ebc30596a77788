/*
 * RecyclerView adapter that shows order option buttons from a list it holds.
 * updateOrderOptionButtons replaces that list and redraws every row. Each bind sets the row's
 * title, subtitle and icon. It routes a tap on the row and a tap on its icon to the two
 * constructor callbacks, passing that row's item.
 */
package ui.orderoptions

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.options.TitledItem
import app.ui.util.inflateViewAttached
import app.ui.util.setOnSingleClick
import app.util.collections.replaceAll
import com.zennomex.R
import com.zennomex.presentation.main.mainfragment.orderoptions.view.OrderOptionButtonView

/**
 * Адаптер для кнопок опций заказа
 */
class OrderOptionButtonAdapter(
    val onOrderOptionButtonClickListener: (TitledItem) -> Unit,
    val onOrderOptionClearButtonClickListener: (TitledItem) -> Unit
) : RecyclerView.Adapter<OrderOptionButtonAdapter.OrderOptionButtonViewHolder>() {

    /**
     * The adapter's own list; it is only changed through updateOrderOptionButtons.
     */
    private val orderOptionButtons: MutableList<TitledItem> = mutableListOf()

    override fun onBindViewHolder(holder: OrderOptionButtonViewHolder, position: Int) {
        holder.bind(orderOptionButtons[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderOptionButtonViewHolder {
        return OrderOptionButtonViewHolder(
            parent.inflateViewAttached(R.layout.layout_order_option_button_list_item)
        )
    }

    fun updateOrderOptionButtons(newOrderOptionButtons: List<TitledItem>) {
        orderOptionButtons.replaceAll(newOrderOptionButtons)
        // notifyDataSetChanged rebinds every row with no diff, so any list change redraws all the
        // buttons.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = orderOptionButtons.size

    inner class OrderOptionButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * itemView is cast to OrderOptionButtonView, so the inflated layout's root must be that
         * view or binding throws ClassCastException.
         */
        fun bind(orderOptionButton: TitledItem) = with(itemView as OrderOptionButtonView) {
            setTitle(orderOptionButton.title)
            updateSubtitleAndIcon(orderOptionButton.description, orderOptionButton.clearable)
            // Both listeners are reassigned on each bind so that a recycled row reports the item
            // it now shows.
            setOnSingleClick { onOrderOptionButtonClickListener(orderOptionButton) }
            iconClickListener = { onOrderOptionClearButtonClickListener(orderOptionButton) }
        }
    }
}
