/*
 * Recycler item whose car info is pushed in by a presenter, not by bind. Attaching the holder
 * registers it with the presenter as its view and detaching unregisters it. Between those calls,
 * setDriverCarInfo fills the description, the number and the number's background.
 */
package app.driverinfo

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zennomex.R
import app.driver.info.DriverInfoContract
import list.ListItem
import ui.recycler.BaseViewHolder
import ui.recycler.ViewHolderCallback

class DriverCarInfoViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: DriverInfoContract
) : BaseViewHolder(view, itemClickListener), DriverCarInfoView {
    private val carDescriptionView: TextView = itemView.findViewById(R.id.item_short_car_info_with_actions_car_description)
    private val carNumberView: TextView = itemView.findViewById(R.id.item_short_car_info_with_actions_car_number)

    /**
     * List item data is ignored, because all content arrives through setDriverCarInfo.
     */
    override fun bind(listItem: ListItem) {
        // Nothing
    }

    override fun setDriverCarInfo(
        driverCarDescription: String,
        carNumber: CharSequence,
        @DrawableRes carNumberBackground: Int
    ) {
        carDescriptionView.text = driverCarDescription
        carNumberView.text = carNumber
        carNumberView.setBackgroundResource(carNumberBackground)
    }

    override val viewType: Int = 6

    override fun release() {
        // Not needed
    }

    override fun onAttached() {
        // No saved state is passed for this holder.
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }
}
