/*
 * Shows a plain text chat message in one text view: bind passes the text through setTextOrHide,
 * and setTextColor restyles it separately.
 */
package app.viewholders

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import app.chat.list.ChatMessageViewModel
import com.zennomex.R
import views.setTextOrHide

internal class MessageTextHolder(itemView: View) {

    private val textView: TextView = itemView.findViewById(R.id.message_text)

    fun setTextColor(@ColorInt color: Int) {
        textView.setTextColor(color)
    }

    fun bind(data: ChatMessageViewModel.Data.TextContent) {
        textView.setTextOrHide(data.text)
    }

}
