/*
 * Builds the driver compliments item: it inflates the layout against the parent without attaching
 * it, then wraps it in a holder that shares the presenter this factory was given.
 */
package driver.compliments

import android.view.LayoutInflater
import android.view.ViewGroup
import app.driver.DriverPresenter
import app.ui.listener.ItemClickListener
import app.ui.recycler.ItemDelegate
import com.zennomex.R

class DriverComplimentsViewHolderFactory(
    private val presenter: DriverPresenter
) : ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        val view = layoutInflater.inflate(R.layout.item_driver_compliments, parent, false)
        return DriverComplimentsViewHolder(view, itemClickListener, presenter)
    }
}
