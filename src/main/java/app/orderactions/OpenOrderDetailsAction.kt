/*
 * Opens the tracking order details screen for the given order; a null order makes handle do
 * nothing.
 */
package app.orderactions

import androidx.fragment.app.Fragment
import app.analytics.AppEventTracker
import com.zennomex.presentation.trackingorderdetails.TrackingOrderDetailsActivity
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder

class OpenOrderDetailsAction(
    private val analytics: AppEventTracker,
) : OrderActionHandler {

    override fun handle(fragment: Fragment, listItem: ListItem, order: TGFOrder?, viewType: Int, viewId: Int) {
        order?.let {
            // requireContext throws IllegalStateException when the fragment is not attached,
            // unlike the context check in OpenCouponsAction.
            fragment.startActivity(
                TrackingOrderDetailsActivity.createIntent(
                    fragment.requireContext(),
                    it
                )
            )
        }
    }

}
