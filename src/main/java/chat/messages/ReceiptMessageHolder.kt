/*
 * Binds a link message into the receipt layout. The title is set directly, and the subtitle goes
 * through setTextOrHide.
 */
package chat.messages

import android.view.View
import android.widget.TextView
import app.chat2.ChatItem
import com.zennomex.R
import views.setTextOrHide

internal class ReceiptMessageHolder(itemView: View) {
    private val titleView: TextView = itemView.findViewById(R.id.receipt_message_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.receipt_message_subtitle)

    fun bind(data: ChatItem.MessageData.Link) {
        titleView.text = data.title
        subtitleView.setTextOrHide(data.subtitle)
    }
}
