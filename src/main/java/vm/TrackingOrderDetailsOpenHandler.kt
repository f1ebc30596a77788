/*
 * Starts the tracking order details activity and passes it the whole order object, but only when
 * an order is present.
 */
package vm

import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import com.zennomex.presentation.trackingorderdetails.TrackingOrderDetailsActivity
import tgf.core.order.domain.entity.TGFOrder
import app.order3.OrderedItem

class TrackingOrderDetailsOpenHandler(
    private val analytics: AnalyticsEvents
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: OrderedItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        // A null order returns without launching anything. requireContext below still throws if
        // the fragment is detached.
        val order = order ?: return

        val context = fragment.requireContext()
        fragment.startActivity(TrackingOrderDetailsActivity.createIntent(context, order))
    }

}
