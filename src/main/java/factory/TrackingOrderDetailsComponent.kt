/*
 * Injection entry points for the tracking-order details activity and the details fragment from the
 * ride.view package.
 */
package factory

import com.zennomex.presentation.trackingorderdetails.TrackingOrderDetailsActivity
import ride.view.TrackingOrderDetailsFragment

interface TrackingOrderDetailsComponent {

    fun injectTrackingDetailsFragment(fragment: TrackingOrderDetailsFragment)
    fun injectTrackingOrderDetailsActivity(activity: TrackingOrderDetailsActivity)
}
