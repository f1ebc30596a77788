/*
 * Puts a date string into a list row's date_text view through setTextOrHide, which decides when
 * the view is hidden.
 */
package chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import views.setTextOrHide

class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val dateText = itemView.findViewById<TextView>(R.id.date_text)

    fun setDate(date: String) {
        dateText.setTextOrHide(date)
    }
}
