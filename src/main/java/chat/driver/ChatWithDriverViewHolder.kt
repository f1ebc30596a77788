/*
 * A chat-with-driver list row whose only dynamic content is a counter that ChatBadgePresenter sets
 * through the ChatWithDriverView methods. The presenter is attached when the row is attached and
 * detached when it is detached, so it updates only rows that are currently on screen.
 */
package chat.driver

import android.view.View
import android.widget.TextView
import app.chat.badge.ChatBadgePresenter
import app.core.view.setVisibleState
import com.zennomex.R
import ui.recycler.BaseViewHolder
import list.ListItem
import ui.recycler.ViewHolderCallback

class ChatWithDriverViewHolder(
        view: View,
        itemClickListener: ViewHolderCallback,
        private val presenter: ChatBadgePresenter
) : BaseViewHolder(view, itemClickListener), ChatWithDriverView {

    override val viewType: Int = 9

    private val counterView = itemView.findViewById<TextView>(R.id.item_chat_with_driver_counter)

    override fun setCounterVisible(isVisible: Boolean) {
        counterView.setVisibleState(isVisible)
    }

    override fun setCounterText(count: String) {
        counterView.text = count
    }

    /**
     * Nothing is copied from the list item, because the counter's text and visibility come only
     * from presenter callbacks.
     */
    override fun bind(listItem: ListItem) = Unit

    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }
}
