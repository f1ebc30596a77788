/*
 * List row with a switch for showing location to the driver. While selected, the holder is
 * attached as the view of the shared CheckableView presenter, and it detaches when unselected.
 * Tapping the container sends the inverted switch state to the presenter, and the state comes back
 * through setChecked.
 */
package showlocation

import android.view.View
import android.widget.TextView
import app.order3.OrderedItem
import app.ui.recycler.BaseItemViewHolder
import app.ui.recycler.ItemClickListener
import app.wiring.CheckableView
import com.zennomex.R
import com.zennomex.designsystem.switcher.SwitcherComponent

class ShowLocationViewHolder(
        view: View,
        itemClickListener: ItemClickListener,
        private val presenter: CheckableView
        ) : BaseItemViewHolder(view, itemClickListener), ShowLocationToDriverView {

    private val container: View = itemView.findViewById(R.id.item_show_location_to_driver_container)
    private val switcher: SwitcherComponent = itemView.findViewById(R.id.item_show_location_to_driver_switcher)
    private val title: TextView = itemView.findViewById(R.id.item_show_location_to_driver_title)

    init {
        container.setOnClickListener { onContainerClick(it) }
    }

    private val viewTypeId = 7

    private fun onContainerClick(view: View) {
        // The new value goes to the presenter instead of being set on the switch directly.
        presenter.setChecked(!switcher.isChecked)
    }

    override fun onSelected() {
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }

    override fun bind2(listItem: OrderedItem) {
        // nothing to bind from the item
    }

    override fun setChecked(isChecked: Boolean) {
        // An unchanged value is skipped, so the switch is not set again when the presenter repeats
        // the current state.
        if(switcher.isChecked != isChecked) {
            switcher.isChecked = isChecked
        }
    }

    override val viewType: Int get() = viewTypeId
}
