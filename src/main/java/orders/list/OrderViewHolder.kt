/*
 * Base holder for rows of the order list. It looks up the views shared by all order rows once per
 * holder and remembers the last bound item, so the single click listener can report it. Subclasses
 * must call super.bind before filling the views, because the click handler reads currentItem.
 */
package orders.list

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.RecyclerView
import app.order.OrderSelectionListener
import com.zennomex.R
import orders.panel.OrderListItem
import ui.animation.startAnimationIfEnabled
import ui.list.isPositionValid

abstract class OrderViewHolder(itemView: View, private val listener: OrderSelectionListener) : RecyclerView.ViewHolder(itemView) {

    /**
     * Stays null until the first bind, and a click in that state is ignored.
     */
    private var currentItem: OrderListItem? = null
    protected val titleView: TextView = itemView.findViewById(R.id.order_title)
    protected val statusIcon: ImageView = itemView.findViewById(R.id.order_status_icon)
    protected val statusText: TextView = itemView.findViewById(R.id.order_status_text)
    protected val statusBadge: ImageView = itemView.findViewById(R.id.order_status_badge)
    protected val orderTypeIcon: ImageView = itemView.findViewById(R.id.order_type)
    protected val waitStatusMarker: ImageView = itemView.findViewById(R.id.wait_status_marker)
    protected val waitTimeView: TextView = itemView.findViewById(R.id.wait_time_text)

    init {
        itemView.setOnClickListener {
            val item = currentItem
            // A click is forwarded only while isPositionValid holds and an item has been bound;
            // otherwise it is dropped.
            if (isPositionValid && item != null) {
                listener.onOrderSelected(item)
            }
        }
    }

    protected fun startRotation() {
        // Pivot values of 0.5 relative to the view rotate the icon around its centre. Linear
        // timing with an infinite repeat gives one steady full turn per 1000 ms.
        val rotation = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotation.interpolator = LinearInterpolator()
        rotation.repeatCount = Animation.INFINITE
        rotation.duration = 1000
        statusIcon.startAnimationIfEnabled(rotation)
    }

    /**
     * Only records the item; subclasses check its concrete type and fill the views.
     */
    open fun bind(data: OrderListItem) {
        this.currentItem = data
    }

    private companion object
}
