/*
 * Lists tariff options as rows with a title, a description and a switch. updateTariffOptions diffs
 * the new list against the stored one, stores copies and dispatches granular changes. A row tap is
 * reported as an Int through the click callback, and the switch state is driven only by bind.
 */
package app.order.options3

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.view.inflateLayoutAttached
import app.core.view.setOnSingleClick
import app.order.options.OptionItem
import app.util.collections.replaceAll
import com.zennomex.R
import view.ext.setRightDrawableRes
import view.ext.setTextOrHide

class TariffOptionAdapter(
    val onTariffOptionClickListener: (Int) -> Unit
) : RecyclerView.Adapter<TariffOptionAdapter.TariffOptionViewHolder>() {

    private val tariffOptions = mutableListOf<OptionItem>()
    /**
     * Set on attach and used by view holders when a row is tapped. It stays null before
     * attachment, so taps then report nothing.
     */
    private var recyclerView: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffOptionViewHolder {
        val view = parent.inflateLayoutAttached(R.layout.item_order_tariff_option)
        return TariffOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TariffOptionViewHolder, position: Int) {
        holder.bind(tariffOptions[position])
    }

    override fun getItemCount(): Int = tariffOptions.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun updateTariffOptions(newTariffOptions: List<OptionItem>) {
        // The diff must run before replaceAll, because the callback reads tariffOptions, which is
        // the same list that replaceAll mutates. calculateDiff runs synchronously, so the old
        // contents are compared here.
        val diffResult = DiffUtil.calculateDiff(
            TariffOptionDiffCallback(
                oldList = tariffOptions,
                newList = newTariffOptions
            )
        )

        // Each item passes through copy before it is stored, and the updates are dispatched only
        // afterwards. The adapter's count therefore already matches the new list when
        // notifications arrive.
        tariffOptions.replaceAll(newTariffOptions.map(OptionItem::copy))
        diffResult.dispatchUpdatesTo(this)
    }

    inner class TariffOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView =
            itemView.findViewById(R.id.order_tariff_option_title)
        private val descriptionView: TextView =
            itemView.findViewById(R.id.order_tariff_option_description)
        private val switchView: SwitchCompat =
            itemView.findViewById(R.id.order_tariff_option_switch)

        init {
            itemView.setOnSingleClick {
                // The recyclerView's m0 result for this itemView is forwarded to the callback. It
                // is not forwarded when it equals NO_POSITION or when the adapter is not yet
                // attached.
                recyclerView?.m0(itemView).takeIf { it != RecyclerView.NO_POSITION }?.let(onTariffOptionClickListener)
            }
            // The switch ignores touches and focus, so taps reach the row's click handler and the
            // switch shows only the state that bind sets.
            switchView.run {
                isClickable = false
                isFocusable = false
                isFocusableInTouchMode = false
            }
        }

        fun bind(tariffOption: OptionItem) {
            titleView.setText(tariffOption.title)
            descriptionView.setTextOrHide(tariffOption.description)
            switchView.isChecked = tariffOption.isSelected

            // A selected option keeps full opacity and an enabled switch even when it is
            // unavailable. Only options that are neither available nor selected fade to 0.2.
            val alpha: Float
            if (tariffOption.isAvailable || tariffOption.isSelected) {
                switchView.isEnabled = true
                alpha = 1f
            } else {
                switchView.isEnabled = false
                alpha = 0.2f
            }
            if (tariffOption.hasWarning) {
                titleView.setRightDrawableRes(R.drawable.warning_dot)
            } else {
                titleView.setRightDrawableRes(0)
            }
            titleView.alpha = alpha
            descriptionView.alpha = alpha
            switchView.alpha = alpha
        }
    }

    private class TariffOptionDiffCallback(
        private val oldList: List<OptionItem>,
        private val newList: List<OptionItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Returning true for every pair makes DiffUtil match items by position, so only
         * areContentsTheSame, using equality, decides which rows change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            return oldItem == newItem
        }
    }
}
