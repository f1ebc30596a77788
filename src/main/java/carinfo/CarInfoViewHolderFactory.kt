/*
 * Creates CarInfoViewHolder items from the item_short_car_info layout, and every holder it creates
 * shares the one DriverView presenter given to the factory.
 */
package carinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import app.driver.details.DriverView
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate
import com.zennomex.R

class CarInfoViewHolderFactory(
    private val presenter: DriverView
) : ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        // Passing false for attachToRoot leaves adding the view to the parent up to the recycler.
        val view = layoutInflater.inflate(R.layout.item_short_car_info, parent, false)
        return CarInfoViewHolder(view, itemClickListener, presenter)
    }

}
