/*
 * Supplies the holder for the chat-with-driver row. It inflates item_chat_with_driver and hands
 * its one presenter to every DriverCounterViewHolder it creates, so all such rows share that
 * presenter.
 */
package app.chat.driver

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.client.TrackingOrderChatWithDriverPresenter
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate
import com.zennomex.R

class ChatWithDriverComponentImpl(
    private val presenter: TrackingOrderChatWithDriverPresenter
) : ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        // Passing false uses parent only for layout params and leaves the view unattached.
        val view: View = layoutInflater.inflate(R.layout.item_chat_with_driver, parent, false)
        return DriverCounterViewHolder(view, itemClickListener, presenter)
    }
}
