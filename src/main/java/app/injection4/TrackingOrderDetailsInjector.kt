/*
 * Declares entry points for the tracking order details activity and its OrderDetailsFragment, each
 * taking the instance to work on.
 */
package app.injection4

import com.zennomex.presentation.trackingorderdetails.TrackingOrderDetailsActivity
import tracking.order.details.OrderDetailsFragment

interface TrackingOrderDetailsInjector {
    fun injectOrderDetailsFragment(fragment: OrderDetailsFragment)
    fun injectTrackingOrderDetailsActivity(activity: TrackingOrderDetailsActivity)
}
