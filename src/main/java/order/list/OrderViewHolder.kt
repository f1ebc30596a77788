/*
 * Base holder for order rows: it looks up the shared row views once, keeps the last bound model
 * and turns a row click into listener.onOrderClick with that model. Subclasses fill the views
 * through the protected getters and must call super.bind first, so that a click reports the right
 * order.
 */
package order.list

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import animation.startAnimationIfEnabled
import app.orders2.OrderItemViewModelBase
import app.resids.OrdersView
import app.ui.viewholder.isAdapterPositionValid
import com.zennomex.R

abstract class OrderViewHolder(itemView: View, private val listener: OrdersView) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Null until the first bind, so clicks before that are dropped.
     */
    private var order: OrderItemViewModelBase? = null

    private val titleView: TextView = itemView.findViewById(R.id.order_title)
    private val statusIconView: ImageView = itemView.findViewById(R.id.order_status_icon)
    private val statusTextView: TextView = itemView.findViewById(R.id.order_status_text)
    private val statusBadgeView: ImageView = itemView.findViewById(R.id.order_status_badge)
    private val typeIconView: ImageView = itemView.findViewById(R.id.order_type)
    private val waitMarkerView: ImageView = itemView.findViewById(R.id.wait_status_marker)
    private val waitTimeView: TextView = itemView.findViewById(R.id.wait_time_text)

    init {
        itemView.setOnClickListener {
            onItemClick()
        }
    }

    private fun onItemClick() {
        // The value is copied to a local so the null check holds for the call below, even though
        // the property is mutable.
        val order = order
        if (isAdapterPositionValid() && order != null) {
            listener.onOrderClick(order)
        }
    }

    protected fun getTypeIconView(): ImageView {
        return typeIconView
    }

    protected fun getStatusBadgeView(): ImageView {
        return statusBadgeView
    }

    protected fun getStatusIconView(): ImageView {
        return statusIconView
    }

    protected fun getStatusTextView(): TextView {
        return statusTextView
    }

    protected fun getTitleView(): TextView {
        return titleView
    }

    protected fun getWaitMarkerView(): ImageView {
        return waitMarkerView
    }

    protected fun getWaitTimeView(): TextView {
        return waitTimeView
    }

    @CallSuper
    open fun bind(model: OrderItemViewModelBase) {
        order = model
    }

    protected fun startSpinAnimation() {
        // The icon makes one full turn around its own centre (pivot at 0.5 of its width and
        // height) at constant speed, 1000 ms per turn, and repeats without end until its animation
        // is cleared.
        val an: Animation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        an.interpolator = LinearInterpolator()
        an.repeatCount = Animation.INFINITE
        an.duration = 1000
        statusIconView.startAnimationIfEnabled(an)
    }

    private companion object
}
