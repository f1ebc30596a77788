/*
 * Presenter for the order rating screen. It forwards each selected rating to the order finish
 * repository, emitting it inside a coroutine started with BasePresenter's launch rather than on
 * the calling thread.
 */
package rating

import app.core.mvp.BasePresenter
import app.core.mvp.MessageDisplay
import app.rating.result.OrderFinishRepository
import kotlinx.coroutines.launch

internal class TrackingOrderRatingPresenter(
    private val trackingOrderFinishEntityHolder: OrderFinishRepository
) : BasePresenter<MessageDisplay>(), TrackingOrderRatingView {

    override fun onRatingSelected(rating: Int) {
        launch {
            trackingOrderFinishEntityHolder.emitRating(rating = rating)
        }
    }
}
