/*
 * Presenter contract for the order rating screen, receiving the rating a user picks.
 */
package rating

import app.core.mvp.MessageDisplay
import app.core.mvp.Presenter

interface TrackingOrderRatingView : Presenter<MessageDisplay> {

    fun onRatingSelected(rating: Int)

}
