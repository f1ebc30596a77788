/*
 * Binds a plain text chat message to one text view through setTextOrHide, and lets its colour be
 * set separately from binding.
 */
package chat.messages

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import app.chat2.ChatItem
import com.zennomex.R
import views.setTextOrHide

/**
 * Хранится textview с текстом
 */
internal class MessageTextHolder(itemView: View) {
    private val textView: TextView = itemView.findViewById(R.id.message_text)

    fun setTextColor(@ColorInt color: Int) {
        textView.setTextColor(color)
    }

    fun bind(data: ChatItem.MessageData.Text) {
        textView.setTextOrHide(data.text)
    }
}
