/*
 * Base holder for outgoing chat messages. It finds the content container, time label and status
 * icon in the item view, and sets the time and icon from the message's delivery status. It then
 * calls the subclass's bindContent to draw the message body. Subclasses inflate their own layout
 * into the container from getContentContainer while they are being constructed. The "failed" and
 * "sending" labels are loaded lazily, once per holder.
 */
package chat.message

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.ChatMessageViewModel.DeliveryStatus
import app.chat.list.ChatMessageViewModel.OutgoingMessage
import com.zennomex.R
import app.core.resources.ResourceProvider

internal abstract class ChatMessageViewHolder(
    itemView: View,
    private val resourceUtils: ResourceProvider
) : RecyclerView.ViewHolder(itemView) {

    private val contentContainer: ViewGroup = itemView.findViewById(R.id.outgoing_message_data_container)
    private val timeText: TextView = itemView.findViewById(R.id.time_text)
    private val statusIcon: ImageView = itemView.findViewById(R.id.status)

    private val sendingFailedText: String by lazy {
        resourceUtils.getString(R.string.chat_message_accessory_sending_failed)
    }

    private val sendingText: String by lazy {
        resourceUtils.getString(R.string.chat_message_accessory_sending)
    }

    protected fun getContentContainer(): ViewGroup {
        return contentContainer
    }

    fun bind(message: OutgoingMessage) {
        // Only SENT shows the message time. NOT_SENT and LOADING put a status label in the time
        // slot instead.
        timeText.text = when (message.status) {
            DeliveryStatus.SENT -> message.time
            DeliveryStatus.NOT_SENT -> sendingFailedText
            DeliveryStatus.LOADING -> sendingText
        }

        when (message.status) {
            // The drawable is cleared on SENT because a recycled holder may still show the error
            // or loader icon from an earlier message.
            DeliveryStatus.SENT -> statusIcon.setImageDrawable(null)
            DeliveryStatus.NOT_SENT -> statusIcon.setImageResource(R.drawable.ic_error_driver_chat)
            DeliveryStatus.LOADING -> statusIcon.setImageResource(R.drawable.driver_chat_loader)
        }

        // The body is bound last, after the shared time and status views are updated.
        bindContent(message)
    }

    protected abstract fun bindContent(message: OutgoingMessage)
}
