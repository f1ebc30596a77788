/*
 * Builds a DriverCarInfoViewHolder for the delegate adapter. It inflates item_short_car_info
 * without attaching it to the parent, and every holder it creates gets the same presenter.
 */
package app.driverinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zennomex.R
import app.driver.info.DriverInfoContract
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class DriverCarInfoViewHolderFactory(private val presenter: DriverInfoContract) : DelegateAdapterItem.ViewHolderFactory {
    override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ViewHolderCallback): DelegateAdapterItem {
        val view = layoutInflater.inflate(R.layout.item_short_car_info, parent, false)
        return DriverCarInfoViewHolder(view, itemClickListener, presenter)
    }
}
