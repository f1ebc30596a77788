/*
 * RecyclerView item that shows a single date string in one text view, passed through setTextOrHide
 * on each bind.
 */
package app.chat.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import views.setTextOrHide

class DateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val dateText: TextView = itemView.findViewById(R.id.date_text)

    fun bindDate(date: String) {
        dateText.setTextOrHide(date)
    }
}
