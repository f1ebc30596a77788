/*
 * RecyclerView adapter for driver compliment rows. Each row is inflated from
 * item_driver_compliment, and the row count is the size of items.
 */
package ui.orders.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.view.inflateLayoutAttached
import com.zennomex.R

class DriverComplimentAdapter : RecyclerView.Adapter<DriverComplimentAdapter.ComplimentViewHolder>() {

    private val items = mutableListOf<Any>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplimentViewHolder {
        return ComplimentViewHolder(parent.inflateLayoutAttached(R.layout.item_driver_compliment))
    }

    override fun onBindViewHolder(holder: ComplimentViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the icon, title, count and content layout once, when the holder is created.
     */
    class ComplimentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = itemView.findViewById(R.id.compliment_icon)
        private val title: TextView = itemView.findViewById(R.id.compliment_title)
        private val count: TextView = itemView.findViewById(R.id.compliment_count)
        private val contentLayout: ConstraintLayout = itemView.findViewById(R.id.content_layout)

    }
}
