/*
 * Presenter that passes each selected rating to OrderFinishRepository.submitRating inside a
 * coroutine started by launch, so onRatingSelected returns without waiting for the submission.
 */
package app.di.api

import app.factory.core.OrderFinishRepository
import app.resids.BasePresenter
import app.resids.MvpView
import kotlinx.coroutines.launch

class TrackingOrderRatingPresenterImpl(
    private val trackingOrderFinishEntityHolder: OrderFinishRepository
) : BasePresenter<MvpView>(),
    RatingView {

    override fun onRatingSelected(rating: Int) {
        launch {
            // 从 repository 调用 submitRating 方法
            trackingOrderFinishEntityHolder.submitRating(rating)
        }
    }
}
