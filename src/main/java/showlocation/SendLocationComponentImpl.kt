/*
 * Factory that inflates the send-location row and wraps it in a ShowLocationViewHolder, handing
 * each holder the same CheckableView presenter.
 */
package showlocation

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate
import app.wiring.CheckableView
import com.zennomex.R

class SendLocationComponentImpl(
        private val presenter: CheckableView
): ItemDelegate.ViewHolderFactory {

    override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ItemClickListener): ItemDelegate {
        // attachToRoot is false because the recycler attaches the row itself.
        val view = layoutInflater.inflate(R.layout.item_send_location, parent, false)
        return ShowLocationViewHolder(view, itemClickListener, presenter)
    }
}
