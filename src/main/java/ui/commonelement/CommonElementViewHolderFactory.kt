/*
 * Inflates item_common_element with attachToRoot false, so the parent supplies only layout params.
 * It wraps the view in a CommonElementViewHolder and hands every holder the same presenter and
 * notification factory.
 */
package ui.commonelement

import android.view.LayoutInflater
import android.view.ViewGroup
import app.inappnotification.AppNotificationView
import app.inappnotification.factory.AppNotificationFactory
import com.zennomex.R
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class CommonElementViewHolderFactory(
    private val presenter: AppNotificationView,
    private val notificationBuilder: AppNotificationFactory
) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        val root = layoutInflater.inflate(R.layout.item_common_element, parent, false)
        return CommonElementViewHolder(root, itemClickListener, presenter, notificationBuilder)
    }
}
