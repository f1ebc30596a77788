/*
 * Binds the shared parts of an outgoing chat message row, the time text and the status icon, then
 * hands the message to a subclass for its content. Subclasses add their own views to the data
 * container, reached through getDataContainer, in their init blocks. bindMessage sets both status
 * fields first and calls bindContent last.
 */
package app.chat.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatItem
import app.core3.ResourceProvider
import app.lazy.LazyFactory
import com.zennomex.R

abstract class BaseMessageHolder(
    itemView: View,
    private val resourceUtils: ResourceProvider
) : RecyclerView.ViewHolder(itemView) {

    private val dataContainer: ViewGroup = itemView.findViewById(R.id.outgoing_message_data_container)
    private val timeText: TextView = itemView.findViewById(R.id.time_text)
    private val statusIcon: ImageView = itemView.findViewById(R.id.status)
    private val sendingFailedText = LazyFactory.create {
        resourceUtils.getString(R.string.chat_message_accessory_sending_failed)
    }
    private val sendingText = LazyFactory.create {
        resourceUtils.getString(R.string.chat_message_accessory_sending)
    }

    protected val getDataContainer: ViewGroup
        get() = dataContainer

    protected abstract fun bindContent(message: ChatItem.Outgoing)

    fun bindMessage(message: ChatItem.Outgoing) {
        // A SENT message shows its messageInfo in the time slot, while the other two statuses
        // replace it with a failed or sending label.
        timeText.text = when (message.status) {
            ChatItem.MessageStatus.SENT -> message.messageInfo
            ChatItem.MessageStatus.NOT_SENT -> sendingFailedText.value
            ChatItem.MessageStatus.LOADING -> sendingText.value
        }
        when (message.status) {
            // Passing null clears any loader or error icon left over from an earlier binding of
            // this recycled view.
            ChatItem.MessageStatus.SENT -> statusIcon.setImageDrawable(null)
            ChatItem.MessageStatus.NOT_SENT -> statusIcon.setImageResource(R.drawable.ic_error_driver_chat)
            ChatItem.MessageStatus.LOADING -> statusIcon.setImageResource(R.drawable.driver_chat_loader)
        }
        bindContent(message)
    }
}
