/*
 * Binds a switch row to a ToggleView presenter that owns its checked state. The holder registers
 * itself with the presenter when attached and unregisters when detached. Tapping the container
 * sends the opposite of the switch's current state to the presenter instead of flipping the
 * switch. In this code the switch is changed only through setChecked.
 */
package location.driver

import android.view.View
import android.widget.TextView
import app.account.di.ToggleView
import com.zennomex.R
import com.zennomex.designsystem.switcher.SwitcherComponent
import ui.recycler.BaseViewHolder
import list.ListItem
import ui.recycler.ViewHolderCallback

class ShowLocationToDriverViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: ToggleView
) : BaseViewHolder(view, itemClickListener), CheckableView {

    private val container: View = itemView.findViewById(R.id.item_show_location_to_driver_container)
    private val switcher: SwitcherComponent =
        itemView.findViewById(R.id.item_show_location_to_driver_switcher)
    private val title: TextView = itemView.findViewById(R.id.item_show_location_to_driver_title)

    // Item view type of this holder in the list adapter
    override val viewType: Int = 7

    init {
        container.setOnClickListener {
            onContainerClicked(it)
        }
    }

    /**
     * The list item carries no data here; the state comes from the presenter.
     */
    override fun bind(listItem: ListItem) {
        // Do nothing
    }

    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun setChecked(isChecked: Boolean) {
        // The switch is written only when the value differs, so repeated presenter updates leave
        // it untouched.
        if (switcher.isChecked != isChecked) {
            switcher.isChecked = isChecked
        }
    }

    private fun onContainerClicked(view: View) {
        // For example, if the switch is off, the presenter is asked to enable tracking.
        val isChecked = switcher.isChecked.not()
        presenter.setTrackingChecked(isChecked)
    }
}
