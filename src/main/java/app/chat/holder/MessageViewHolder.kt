/*
 * Base RecyclerView holder for incoming chat messages. It looks up the time text, the avatar
 * widget and the content container once. bind fills the time and avatar shared by every message
 * kind, then calls bindContent, which each subclass implements for the content it inflated into
 * messageContainer. Avatar photos load through the injected Picasso, and initials are shown
 * instead if a load fails.
 */
package app.chat.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatItem.Incoming as IncomingMessage
import app.contacts.avatar.AvatarData
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.contacts.ui.AvatarState as ContactAvatarState
import com.zennomex.contacts.ui.ContactAvatarWidget
import com.squareup.picasso.Picasso
import contacts.initials.ContactInitials
import com.squareup.picasso.Callback as ImageLoadCallback
import views.setTextOrHide

abstract class MessageViewHolder(itemView: View, private val picasso: Picasso) : RecyclerView.ViewHolder(itemView) {
    /**
     * These fields have non-null declared types, so a layout missing any of these ids throws while
     * the holder is being built.
     */
    private val timeText: TextView = itemView.findViewById(R.id.time_text)
    private val avatarWidget: ContactAvatarWidget = itemView.findViewById(R.id.avatar_widget)
    /**
     * Subclasses inflate their content into this container from their own init blocks, which run
     * after these lookups.
     */
    protected val messageContainer: ViewGroup = itemView.findViewById(R.id.incoming_message_data_container)

    fun bind(message: IncomingMessage) {
        timeText.setTextOrHide(message.messageInfo)

        // Holders are recycled, so the hidden branch also cancels any Picasso request still
        // pending for this image view. Otherwise a photo requested for an earlier message could
        // land in this row.
        if (message.senderPhotoUrl.isNullOrBlank()) {
            avatarWidget.setVisible(false)
            picasso.cancelRequest(avatarWidget.imageView)
        } else {
            avatarWidget.setVisible(true)
            loadAvatar(AvatarData(message.senderPhotoUrl, message.senderName))
        }

        // Called last, after the shared time and avatar fields are set.
        bindContent(message)
    }

    private fun loadAvatar(avatar: AvatarData) {
        // The widget is reset to Empty before every load, so state left from an earlier bind of
        // this recycled holder is replaced.
        avatarWidget.setState(ContactAvatarState.Empty)
        picasso.load(avatar.photoUrl)
            .fit()
            .centerCrop()
            .placeholder(R.color.image_placeholder)
            .into(
                avatarWidget.imageView, object : ImageLoadCallback {
                    override fun onSuccess() {
                        // The loaded photo is shown as is
                    }

                    // On a failed load, for example an unreachable URL, the widget switches to
                    // initials built from the sender name kept in AvatarData.
                    override fun onError(e: Exception) {
                        avatarWidget.setState(
                            ContactAvatarState.Initials(
                                ContactInitials.initials(
                                    null,
                                    avatar.senderName
                                )
                            )
                        )
                    }
                }
            )
    }

    /**
     * Implemented per message kind. The data casts in the subclasses assume the adapter chose the
     * holder that matches the data type.
     */
    protected abstract fun bindContent(message: IncomingMessage)
}
