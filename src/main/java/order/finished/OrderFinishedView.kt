/*
 * Declares the calls a presenter makes on the finished-order screen, plus the message calls it
 * inherits from MessageDisplay. Sections come and go through paired calls such as showContent and
 * hideContent, each taking an animate flag. Tips and rating reasons are handed over as lists. They
 * are then chosen by position and refreshed through their notify calls.
 */
package order.finished

import android.text.SpannableString
import app.core.mvp.MessageDisplay
import com.zennomex.domain.entity.FeedbackItem
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import tgf.core.order.domain.entity.history.HistoryOrderPayment

/**
 * The order-finished screen (OrderFinishedFragment) as its presenter (app.rating2.OrderRatingView)
 * drives it: the order summary, rating, tips and feedback sections, payment buttons and exits.
 */
interface OrderFinishedView : MessageDisplay {
    fun showOrderInfo(title: String, dateText: String?, tariffText: String?)
    fun showLogo(animate: Boolean)
    fun showPrice(price: SpannableString)
    fun setRating(rating: Int)
    /**
     * Must be implemented, unlike the empty showContent() overload further down, which is what a
     * call with no argument resolves to.
     */
    fun showContent(animate: Boolean)
    fun showTitles(title: String, subTitle: String)
    fun setToolbarTitle(title: String?)
    fun showComment(comment: String?)
    fun showGooglePayButton()
    fun showPayButton()
    fun showDoneButton()
    fun showRatingQuestion(question: String)
    /**
     * Every text argument may be null; the three Int? values are the icon's drawable and its two
     * tint attribute ids.
     */
    fun showBonuses(
        bonusLabel: String?,
        bonusesCount: String?,
        bonusByWaitingLabel: String?,
        bonusByWaitingCount: String?,
        iconDrawableResId: Int?,
        iconEnabledForegroundAttrTintResId: Int?,
        iconEnabledBackgroundAttrTintResId: Int?
    )
    fun showPaymentInfo(paymentInfo: HistoryOrderPayment?)
    fun showSections(showTipsUi: Boolean, showOrderRatingReasonsListUi: Boolean)
    fun cancelAnimations()
    fun showTips(cityId: Int, tipsAmounts: List<Int>)
    fun selectTip(selectedPosition: Int)
    fun notifyTipsChanged()
    fun showRatingReasons(reasons: List<FeedbackItem>)
    fun selectRatingReasons(selectedPositions: List<Int>)
    fun notifyReasonsChanged()
    fun setFeedbackProgress(progress: Boolean)
    fun openMainScreen(openRateDialog: Boolean)
    fun hideContent(animate: Boolean)
    fun hideExtraInfo()
    fun openOrderDetails(orderId: Long)
    fun onActivityRequest(requestCode: Int)
    fun showPriceDetail(priceDetail: PriceDetailEntity)
    /**
     * Unlike openMainScreen, this also takes the rating, which may be null.
     */
    fun finishWithResult(openRateDialog: Boolean, rating: Int?)

    // Rows the presenter drives that this screen has no views for.
    fun showContent() {}
    fun hideFeedback() {}
    fun showRateAppDialog(orderId: Long) {}
}
