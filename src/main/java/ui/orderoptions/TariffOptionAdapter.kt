/*
 * RecyclerView adapter that lists tariff options, each as a title, a description and a switch the
 * user cannot press. updateTariffOptions diffs the held list against the new one, stores copies of
 * the new items and dispatches only the changes. A click becomes an adapter position through the
 * RecyclerView captured in onAttachedToRecyclerView. The callback gets that position, not the
 * item. bind fades disabled unselected options and puts a warning dot on selected-but-disabled
 * ones.
 */
package ui.orderoptions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.order.options.OrderTariffOption
import app.ui.util.inflateViewAttached
import app.ui.util.setOnSingleClick
import app.util.collections.replaceAll
import com.zennomex.R
import views.setRightDrawableRes
import views.setTextOrHide

class TariffOptionAdapter(
    val onTariffOptionClickListener: (Int) -> Unit
) : RecyclerView.Adapter<TariffOptionAdapter.TariffOptionViewHolder>() {

    private val tariffOptions: MutableList<OrderTariffOption> = mutableListOf()
    /**
     * Stays null until the adapter is attached, and then clicks resolve to no position and are
     * ignored.
     */
    private var recyclerView: RecyclerView? = null

    override fun onBindViewHolder(holder: TariffOptionViewHolder, position: Int) {
        holder.bind(tariffOptions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffOptionViewHolder {
        return TariffOptionViewHolder(
            parent.inflateViewAttached(R.layout.item_order_tariff_option)
        )
    }

    fun updateTariffOptions(newTariffOptions: List<OrderTariffOption>) {
        // The diff must be computed before tariffOptions is replaced, because the callback reads
        // that same list as the old list.
        val diffUtilResult = DiffUtil.calculateDiff(
            TariffOptionDiffCallback(tariffOptions, newTariffOptions)
        )
        // Copies are stored so that later changes to the caller's objects cannot alter the held
        // items, which the next diff compares against.
        tariffOptions.replaceAll(newTariffOptions.map { it.copy() })
        diffUtilResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = tariffOptions.size

    /**
     * Запоминаем RecyclerView, чтобы по нему определять позицию нажатого элемента.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    inner class TariffOptionViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.order_tariff_option_title)
        private val descriptionView: TextView = itemView.findViewById(R.id.order_tariff_option_description)
        private val switchView: SwitchCompat = itemView.findViewById(R.id.order_tariff_option_switch)

        init {
            itemView.setOnSingleClick {
                // The position is looked up at click time, not bind time, so it stays correct
                // after inserts or removals; when it is NO_POSITION the click is dropped.
                val position = recyclerView?.getChildAdapterPosition(itemView) ?: RecyclerView.NO_POSITION
                if (position != RecyclerView.NO_POSITION) {
                    onTariffOptionClickListener(position)
                }
            }
            // The switch ignores touch and focus, so every tap reaches the row's click handler and
            // the switch only reflects isSelected.
            switchView.isClickable = false
            switchView.isFocusable = false
            switchView.isFocusableInTouchMode = false
        }

        fun bind(tariffOption: OrderTariffOption) {
            titleView.text = tariffOption.title
            descriptionView.setTextOrHide(tariffOption.description)
            switchView.isChecked = tariffOption.isSelected
            // Only an option that is both disabled and unselected gets alpha 0.2 and a disabled
            // switch; a selected option stays at 1.0 even when disabled.
            val optionAlpha = if (!tariffOption.isEnabled && !tariffOption.isSelected) {
                switchView.isEnabled = false
                0.2f
            } else {
                switchView.isEnabled = true
                1.0f
            }
            // Both branches set the drawable, so a recycled row never keeps the previous item's
            // warning dot.
            if (tariffOption.isSelectedButDisabled()) {
                titleView.setRightDrawableRes(R.drawable.warning_dot)
            } else {
                titleView.setRightDrawableRes(0)
            }
            titleView.alpha = optionAlpha
            descriptionView.alpha = optionAlpha
            switchView.alpha = optionAlpha
        }
    }

    private class TariffOptionDiffCallback(
        private val oldList: List<OrderTariffOption>,
        private val newList: List<OrderTariffOption>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items match by whole-object equality, so a changed field looks like a removal plus
            // an insertion, not an update; getOrNull turns an out-of-range position into null.
            return oldList.getOrNull(oldItemPosition) == newList.getOrNull(newItemPosition)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Содержимое совпадающих элементов всегда считается одинаковым
            return true
        }

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size
    }

    companion object
}
