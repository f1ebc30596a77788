/*
 * Declares what a finished-order screen must offer beyond message display. It has calls that show
 * the order header, id, price, price detail, payment, bonus info, rating steps, feedback reasons,
 * tips, question and comment. Other calls toggle progress, animations, empty and default states,
 * and close the screen.
 */
package orderfinished

import android.text.SpannableString
import app.core.mvp.MessageDisplay
import com.zennomex.domain.entity.FeedbackItem
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import tgf.core.order.domain.entity.history.HistoryOrderPayment

interface OrderFinishedView : MessageDisplay {
    fun showOrderHeader(title: String, dateText: String, tariffText: String)
    fun showOrderId(orderId: Long)
    fun showPrice(price: SpannableString)
    fun showEmptyState()
    fun showDefaultState()
    fun showPriceDetail(priceDetail: PriceDetailEntity)
    fun showError()
    fun showRatingSuccess()
    fun showPaymentInfo(paymentInfo: HistoryOrderPayment)
    fun showRatingStep(openRateDialog: Boolean)
    fun showRatingDialog()
    fun showFeedbackReasons(reasons: List<FeedbackItem>)
    fun setProgressVisible(progress: Boolean)
    fun onActivityRequest(requestCode: Int)
    fun highlightPosition(selectedPosition: Int)
    /**
     * Takes a list of positions, while highlightPosition takes a single one.
     */
    fun setSelectedReasons(selectedPositions: List<Int>)
    fun closeScreen()
    /**
     * Here the rating may be null, unlike setRating, which always takes an Int.
     */
    fun showRatingDialogState(openRateDialog: Boolean, rating: Int?)
    fun showTipsAndReasons(showTipsUi: Boolean, showOrderRatingReasonsListUi: Boolean)
    fun showQuestion(question: String)
    /**
     * Tip amounts come as plain integers together with a city id.
     */
    fun showTips(cityId: Int, tipsAmounts: List<Int>)
    fun showComment(comment: String)
    fun showTitle(title: String, subTitle: String)
    fun showSubtitle(title: String)
    /**
     * Every argument defaults to null, so a caller passes only the labels, counts and icon
     * resources it has. hideBonusInfo is the separate call that hides this info.
     */
    fun showOrderInfoBonus(
        bonusLabel: String? = null,
        bonusesCount: String? = null,
        bonusByWaitingLabel: String? = null,
        bonusByWaitingCount: String? = null,
        iconDrawableResId: Int? = null,
        iconEnabledForegroundAttrTintResId: Int? = null,
        iconEnabledBackgroundAttrTintResId: Int? = null
    )
    fun hideBonusInfo()
    fun setButtonsAnimated(animate: Boolean)
    fun setBonusAnimated(animate: Boolean)
    fun setRatingAnimated(animate: Boolean)

    fun setRating(rating: Int)
}
