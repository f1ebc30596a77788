package historyorder.info.presenter

import app.historyorder.view.HistoryOrderView
import app.resids.MvpPresenter
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsResult
import telvovik.Destination

/**
 * Despite the View suffix, this extends MvpPresenter bound to HistoryOrderView, so these are the
 * presenter's actions for the history order screen.
 */
interface RatingTipsView : MvpPresenter<HistoryOrderView> {
    fun onCancelApproved()
    fun restoreCanceledOrder()
    fun onDeleteApproved()

    fun closeScreen()
    fun finish()

    /**
     * openedFrom records which destination started the rating flow.
     */
    fun openRatingScreen(orderId: Long, openedFrom: Destination)

    fun showTipsEmpty()
    fun showTips()
    fun showTipsResult(tipsResult: TipsResult)

    fun showRatingSubmitted()
    fun showRatingResult(ratingResult: RatingResultEntity)

    fun showFeedbackSent()
    fun showThanks()
    fun setRating(rate: Int)

    fun showEmpty()

    /**
     * Two different failure states: a generic retry and a missing connection.
     */
    fun showRetry()
    fun showNoInternet()

    fun hideDialog()
    fun showNotification(toastNotificationEntity: AppNotificationEntity)
}
