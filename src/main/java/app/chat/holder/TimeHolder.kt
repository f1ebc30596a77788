/*
 * RecyclerView item for a status message: MessageTextHolder renders the message content, and a
 * separate text view shows its time.
 */
package app.chat.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.ChatMessageViewModel
import app.viewholders.MessageTextHolder
import com.zennomex.R
import views.setTextOrHide

class TimeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val timeText: TextView = itemView.findViewById(R.id.time_text)
    /**
     * Built on the same item view, so the views it binds belong to this item's layout.
     */
    private val timeRenderer = MessageTextHolder(itemView)

    fun bind(message: ChatMessageViewModel.StatusMessage) {
        timeRenderer.bind(message.content)
        timeText.setTextOrHide(message.time)
    }
}
