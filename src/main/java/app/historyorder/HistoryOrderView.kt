package app.historyorder

import app.core.mvp.MessageDisplay
import app.ordercancel.OrderCancelView
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import com.zennomex.presentation.historyorder.receipt.HistoryOrderReceiptData
import app.history.orderinfo.HistoryOrderInfoRatingItem
import app.history.orderinfo.HistoryOrderInfoTipsItem
import app.order.map.OrderRef.WithPosition as ButtonClickFrom
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.history.HistoryOrderCar
import app.history.HistoryOrderViewModel as HistoryOrderItem

/**
 * Defines what a presenter can make the order-history detail screen do. It pushes the order, its
 * info block with an optional receipt button, the receipt, the rating and tips items, the driver
 * with car, and an image as raw bytes. It also switches the screen between content and empty
 * states. Navigation is requested through it as well: opening a URL, the rating or tips flows with
 * their arguments, or closing.
 */
interface HistoryOrderView : MessageDisplay, OrderCancelView<ButtonClickFrom> {

    fun showOrder(historyOrderViewModel: HistoryOrderItem?)

    fun showOrderInfo(
        order: TGFOrder,
        isReceiptButtonVisible: Boolean,
        receiptButtonText: String?
    )

    fun hideReceipt()

    fun showReceipt(data: HistoryOrderReceiptData?)

    fun showRatingItem(ratingItem: HistoryOrderInfoRatingItem?)

    fun showTipsItem(tipsItem: HistoryOrderInfoTipsItem?)

    fun showOrderDetails(order: HistoryOrderItem)

    fun showContent()

    fun showEmptyState()

    fun showImage(imageBytes: ByteArray?)

    fun openUrl(url: String?)

    fun openRating(ratingArgs: RatingArgs?)

    fun openTips(tipsArgs: TipsArgs?)

    fun close()

    /**
     * Loading calls name the position of the button that was clicked, the same type
     * OrderCancelView is parameterised with, so only that button shows progress.
     */
    fun setButtonLoading(isLoading: Boolean, buttonClickFrom: ButtonClickFrom?)

    fun setPrimaryButtonLoading(isLoading: Boolean, buttonClickFrom: ButtonClickFrom?)

    fun showDriver(driver: DriverEntity?, car: HistoryOrderCar?, isAddToBlackListButtonVisible: Boolean)
}
