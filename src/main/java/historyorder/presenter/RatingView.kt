/*
 * Presenter contract over HistoryOrderView for the order rating screen. It toggles loading, the
 * rating form, tips, the comment field and submit availability, and shows the rating and tips
 * results, errors, success and toast notifications. It can also close the screen or open order
 * details by id, together with the ScreenType the details were opened from.
 */
package historyorder.presenter

import app.core.mvp.Presenter
import app.historyorder.HistoryOrderView
import telvovik.Destination as ScreenType
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsResult
import notification.AppNotificationEntity

interface RatingView : Presenter<HistoryOrderView> {

    fun showLoading()

    fun hideLoading()

    fun showRatingForm()

    fun hideRatingForm()

    fun showRatingResult(ratingResult: RatingResultEntity)

    fun setSelectedRate(rate: Int)

    fun showTips()

    fun showThanks()

    fun hideTips()

    fun showTipsResult(tipsResult: TipsResult)

    fun showError()

    fun showSuccessMessage()

    fun enableSubmit()

    fun disableSubmit()

    fun showToast(toastNotificationEntity: AppNotificationEntity)

    fun showCommentField()

    fun hideCommentField()

    fun closeScreen()

    fun openOrderDetails(orderId: Long, openedFrom: ScreenType)
}
