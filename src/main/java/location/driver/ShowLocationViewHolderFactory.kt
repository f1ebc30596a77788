/*
 * Creates ShowLocationToDriverViewHolder rows for the delegate adapter. It inflates
 * item_send_location without attaching it to the parent, and every holder it creates shares the
 * same ToggleView presenter.
 */
package location.driver

import android.view.LayoutInflater
import android.view.ViewGroup
import app.account.di.ToggleView
import com.zennomex.R
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class ShowLocationViewHolderFactory(
    private val presenter: ToggleView
) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        val view = layoutInflater.inflate(R.layout.item_send_location, parent, false)
        return ShowLocationToDriverViewHolder(view, itemClickListener, presenter)
    }
}
