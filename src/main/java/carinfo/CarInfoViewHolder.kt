/*
 * A recycler item that shows a car description and number plate. It binds to the DriverView
 * presenter when the item is selected, not when it is bound. On selection it attaches itself as
 * the presenter's view with no saved state, so the presenter can call showCarInfo. On unselection
 * it detaches again.
 */
package carinfo

import android.view.View
import android.widget.TextView
import app.driver.details.DriverView
import app.order3.OrderedItem
import app.ui.recycler.BaseItemViewHolder
import app.ui.recycler.ItemClickListener
import com.zennomex.R

class CarInfoViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: DriverView
) : BaseItemViewHolder(view, itemClickListener), CarInfoView {

    /**
     * This holder always reports the fixed view type 6.
     */
    override val viewType = 6
    private val carDescriptionView: TextView = itemView.findViewById(R.id.item_short_car_info_with_actions_car_description)
    private val carNumberView: TextView = itemView.findViewById(R.id.item_short_car_info_with_actions_car_number)


    override fun onDetach() = Unit

    override fun onSelected() {
        presenter.attachView(this, null)
    }

    override fun bind2(listItem: OrderedItem) = Unit

    override fun onUnselected() {
        presenter.detachView(this)
    }

    override fun showCarInfo(
        driverCarDescription: String,
        carNumber: CharSequence,
        carNumberBackground: Int
    ) {
        carDescriptionView.text = driverCarDescription
        carNumberView.text = carNumber
        // setBackgroundResource takes a resource id, so carNumberBackground must be a drawable or
        // color resource id, not a raw color value.
        carNumberView.setBackgroundResource(carNumberBackground)
    }
}
