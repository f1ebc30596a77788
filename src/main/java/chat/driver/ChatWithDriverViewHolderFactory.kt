/*
 * Inflates the chat-with-driver row without attaching it, because the RecyclerView adds the view
 * itself. It wraps the view in a ChatWithDriverViewHolder, and every holder it creates shares the
 * one presenter the factory was given.
 */
package chat.driver

import android.view.LayoutInflater
import android.view.ViewGroup
import app.chat.badge.ChatBadgePresenter
import com.zennomex.R
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

class ChatWithDriverViewHolderFactory(
        private val presenter: ChatBadgePresenter
) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ViewHolderCallback): DelegateAdapterItem {
        val view = layoutInflater.inflate(R.layout.item_chat_with_driver, parent, false)
        return ChatWithDriverViewHolder(view, itemClickListener, presenter)
    }
}
