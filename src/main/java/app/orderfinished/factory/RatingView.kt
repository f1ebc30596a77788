/*
 * Presenter contract for the order-finished screen: it attaches an OrderFinishedView, receives
 * callbacks from the tips and reasons adapters, and takes the chosen rating. It also switches
 * between the rating, feedback, error, info and summary states.
 */
package app.orderfinished.factory

import app.resids.MvpPresenter
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import orderfinished.OrderFinishedView
import feedback.ReasonsAdapter
import orderfinished.adapter.TipsAdapter

interface RatingView : MvpPresenter<OrderFinishedView>, TipsAdapter.TipsListener, ReasonsAdapter.ReasonsListener {

    fun start()

    fun release()

    fun onRatingSelected(rating: Int)

    fun showRatingState()

    fun showFeedbackForm()

    fun showErrorState()

    fun showRatingInfo()

    fun showOrderSummary(orderFinishedData: OrderFinishedData)

    fun hideLoading()

    fun dismissView()
}
