/*
 * Shows a receipt chat message. The views are looked up once; each bind sets the title directly
 * and passes the subtitle through setTextOrHide.
 */
package app.viewholders

import android.view.View
import android.widget.TextView
import app.chat.list.ChatMessageViewModel
import com.zennomex.R
import views.setTextOrHide

internal class ReceiptMessageHolder(itemView: View) {

    private val title: TextView = itemView.findViewById(R.id.receipt_message_title)
    private val subtitle: TextView = itemView.findViewById(R.id.receipt_message_subtitle)

    fun bind(data: ChatMessageViewModel.Data.ReceiptContent) {
        title.setText(data.title)
        subtitle.setTextOrHide(data.subtitle)
    }
}
