/*
 * RecyclerView adapter whose rows are inflated from item_driver_compliment; the row count follows
 * the size of the compliments list, and binding a row changes none of its views.
 */
package driver.compliments2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.inflateView
import com.zennomex.R

class DriverComplimentAdapter : RecyclerView.Adapter<DriverComplimentAdapter.ComplimentViewHolder>() {

    private val compliments: MutableList<Any> = mutableListOf()

    override fun onBindViewHolder(holder: ComplimentViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplimentViewHolder {
        return ComplimentViewHolder(parent.inflateView(R.layout.item_driver_compliment))
    }

    override fun getItemCount(): Int = compliments.size

    /**
     * Looks up the icon, title, count and content layout views once for each inflated row view.
     */
    class ComplimentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val iconView: ImageView = itemView.findViewById(R.id.compliment_icon)
        private val titleView: TextView = itemView.findViewById(R.id.compliment_title)
        private val countView: TextView = itemView.findViewById(R.id.compliment_count)
        private val contentLayout: ConstraintLayout = itemView.findViewById(R.id.content_layout)
    }
}
