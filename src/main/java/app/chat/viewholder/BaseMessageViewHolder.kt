/*
 * Shared binding for incoming chat rows: bind fills the time, shows or hides the avatar and then
 * hands the message to the subclass's bindContent. The avatar loads through the injected Picasso
 * and falls back to the author's initials when the load fails, while each subclass inflates its
 * own layout into contentContainer.
 */
package app.chat.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ChatMessageAuthor
import app.core.view.setVisibleState
import com.squareup.picasso.Callback as ImageLoadListener
import contacts.initials.ContactInitials
import com.zennomex.R
import com.zennomex.contacts.ui.AvatarState
import com.zennomex.contacts.ui.ContactAvatarWidget
import app.chat.list.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso
import views.setTextOrHide

abstract class BaseMessageViewHolder(itemView: View, private val picasso: Picasso) : RecyclerView.ViewHolder(itemView) {
    private val timeText = itemView.findViewById<TextView>(R.id.time_text)
    private val avatarWidget: ContactAvatarWidget = itemView.findViewById(R.id.avatar_widget)
    /**
     * Base property initializers run before subclass init blocks, so this container is ready when
     * subclasses inflate into it.
     */
    protected val contentContainer: ViewGroup = itemView.findViewById(R.id.incoming_message_data_container)

    fun bind(message: IncomingMessage) {
        timeText.setTextOrHide(message.time)
        val avatarUrl = message.avatarUrl
        if (avatarUrl.isNullOrBlank()) {
            avatarWidget.setVisibleState(false)
            // Cancelling stops an earlier load for a recycled row from filling the hidden avatar
            // later.
            picasso.cancelRequest(avatarWidget.imageView)
        } else {
            avatarWidget.setVisibleState(true)
            loadAvatar(ChatMessageAuthor(message.avatarUrl, message.authorName))
        }
        bindContent(message)
    }

    protected abstract fun bindContent(message: IncomingMessage)

    private fun loadAvatar(author: ChatMessageAuthor) {
        // Reset first so initials from a previous message don't stay on a recycled row while the
        // new image loads.
        avatarWidget.setState(AvatarState.Empty)
        picasso
            .load(author.avatarUrl)
            .fit()
            .centerCrop()
            .placeholder(R.color.image_placeholder)
            .into(avatarWidget.imageView, object : ImageLoadListener {
                override fun onSuccess() {}

                override fun onError(exception: Exception?) {
                    avatarWidget.setState(AvatarState.Initials(ContactInitials.initials(null, author.name)))
                }
            })

    }
}
