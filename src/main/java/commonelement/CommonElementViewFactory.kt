/*
 * Builds CommonElementViewHolder rows for the recycler's item delegate, inflating the common
 * element layout and passing the shared presenter and notification factory to each holder.
 */
package commonelement

import android.view.LayoutInflater
import android.view.ViewGroup
import app.notification2.AppNotificationFactory
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate
import appnotifications.AppNotificationsView
import com.zennomex.R

class CommonElementViewFactory(
    private val presenter: AppNotificationsView,
    private val notificationBuilder: AppNotificationFactory
) : ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        // attachToRoot is false so the recycler, not the inflater, adds the view to parent.
        val view = layoutInflater.inflate(R.layout.item_common_element, parent, false)
        return CommonElementViewHolder(view, itemClickListener, presenter, notificationBuilder)
    }
}
