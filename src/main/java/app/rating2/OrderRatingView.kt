package app.rating2

import app.core.mvp.Presenter
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import order.finished.OrderFinishedView
import rating3.FeedbackReasonAdapter
import rating3.TipsAdapter

/**
 * Contract for the order rating screen; it also receives tip and feedback-reason callbacks through
 * the adapter listeners.
 */
interface OrderRatingView :
    Presenter<OrderFinishedView>, TipsAdapter.TipListener,
    FeedbackReasonAdapter.SelectionListener
{

    fun showOrderFinished(orderFinishedData: OrderFinishedData)

    fun showLoader()

    fun showError()

    fun showInfoScreen()

    fun showFeedbackScreen()

    fun onRatingSelected(rating: Int)

    fun onRatingSubmitted()

    fun close()

    /**
     * The user confirmed the donation in the "tag_donation_confirm_dialog" dialog.
     */
    fun onDonationConfirmed()

    /**
     * The user declined the donation in the "tag_donation_confirm_dialog" dialog.
     */
    fun onDonationCancelled()

    fun start()

    fun release()

}
