/*
 * Shows a system chat item in one row. Its message data goes to a MessageTextHolder built on this
 * row's view, and its date goes into time_text.
 */
package chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatItem
import chat.messages.MessageTextHolder
import com.zennomex.R
import views.setTextOrHide

class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val timeText = itemView.findViewById<TextView>(R.id.time_text)
    /**
     * Shares itemView with this holder, so both write into the same row layout.
     */
    private val timerView = MessageTextHolder(itemView)

    fun bind(message: ChatItem.System) {
        timerView.bind(message.data)
        timeText.setTextOrHide(message.date)
    }
}
