package app.chat.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.InitialsGenerator
import app.chat3.ChatMessageAuthor
import app.core.view.setVisibleState
import app.image.ImageLoadListener
import com.zennomex.R
import com.zennomex.contacts.ui.AvatarState
import com.zennomex.contacts.ui.ContactAvatarWidget
import com.zennomex.presentation.chat.ChatMessageViewModel.IncomingMessage
import com.squareup.picasso.Picasso
import views.setTextOrHide

/**
 * Binds time and avatar for every incoming message. Subclasses inflate their own layout into
 * contentContainer once and fill it in bindContent.
 */
abstract class BaseMessageViewHolder(itemView: View, private val picasso: Picasso) : RecyclerView.ViewHolder(itemView) {
    private val timeText = itemView.findViewById<TextView>(R.id.time_text)
    private val avatarWidget: ContactAvatarWidget = itemView.findViewById(R.id.avatar_widget)
    protected val contentContainer: ViewGroup = itemView.findViewById(R.id.incoming_message_data_container)

    fun bind(message: IncomingMessage) {
        timeText.setTextOrHide(message.time)
        val avatarUrl = message.avatarUrl
        // A null or blank URL hides the avatar. Cancelling the request keeps a load started for an
        // earlier message in this recycled view from landing here.
        if (avatarUrl.isNullOrBlank()) {
            avatarWidget.setVisibleState(false)
            picasso.cancelRequest(avatarWidget.imageView)
        } else {
            avatarWidget.setVisibleState(true)
            loadAvatar(ChatMessageAuthor(message.avatarUrl, message.authorName))
        }
        // Content is bound last, after time and avatar.
        bindContent(message)
    }

    protected abstract fun bindContent(message: IncomingMessage)

    private fun loadAvatar(author: ChatMessageAuthor) {
        // The state is reset before loading, so initials from a previously bound message do not
        // linger.
        avatarWidget.state = AvatarState.Empty
        picasso
            .load(author.avatarUrl)
            .e()
            .a()
            .j(R.color.image_placeholder)
            .i(avatarWidget.imageView, object : ImageLoadListener {
                override fun onSuccess() {}

                // On a failed load, initials built from the author name are shown. A successful
                // load changes nothing further.
                override fun onError(exception: Exception?) {
                    avatarWidget.state = AvatarState.Initials(InitialsGenerator.generate(null, author.name))
                }
            })

    }
}
