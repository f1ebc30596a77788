/*
 * Declares the presenter callbacks for the history order screen, bound to HistoryOrderView. They
 * cover loading an order by id and source destination, cancel, restore, delete and blacklist
 * actions with their confirmations, repeating an order, rating and tips, receipts, email invoices
 * and app notifications. User actions arrive through these methods and answers go back through the
 * view.
 */
package historyorder.info.presenter

import app.historyorder.view.HistoryOrderView
import app.resids.MvpPresenter
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsResult
import telvovik.Destination

/**
 * The presenter's actions for the history order screen (bound to HistoryOrderView).
 */
interface RatingTipsView : MvpPresenter<HistoryOrderView> {
    fun onCancelApproved()
    fun restoreCanceledOrder()
    fun onDeleteApproved()

    fun onDeleteButtonClick()
    fun onBlockDriverConfirmed()

    /**
     * openedFrom records which destination opened the order.
     */
    fun loadOrder(orderId: Long, openedFrom: Destination?)

    fun onAddToBlackListButtonClick()
    fun onRightButtonClick()
    /**
     * Tips and rating flows report back through onTipsResult and onRatingResult, separately from
     * onOrderRated.
     */
    fun onTipsResult(tipsResult: TipsResult)

    fun onRepeatButtonClick()
    fun onRatingResult(ratingResult: RatingResultEntity)

    fun onCancelButtonClick()
    fun onSendEmailInvoiceClick()
    fun onOrderRated(rate: Int)

    fun onLeftButtonClick()

    /**
     * The receipt and the tips screen.
     */
    fun onFiscalReceiptClick()
    fun onTipsButtonClick()

    fun onSetRateClick()
    fun showAppNotification(toastNotificationEntity: AppNotificationEntity?)
}
