/*
 * Fills a FAQ chat message layout. The title is set directly, while the subtitle goes through
 * setTextOrHide.
 */
package chat.messages

import android.view.View
import android.widget.TextView
import app.chat2.ChatItem
import com.zennomex.R
import views.setTextOrHide

internal class FaqMessageHolder(itemView: View) {
    private val titleView: TextView = itemView.findViewById(R.id.faq_message_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.faq_message_subtitle)

    fun bind(data: ChatItem.MessageData.Faq) {
        titleView.text = data.title
        subtitleView.setTextOrHide(data.subtitle)
    }
}
