package app.historyorder.view

import app.history.HistoryOrderViewModel
import app.history.orderinfo.HistoryOrderInfoRatingItem
import app.history.orderinfo.HistoryOrderInfoTipsItem
import app.order.map.OrderRef
import app.ordercanceled.OrderCanceledView
import app.resids.MvpView
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.history.HistoryOrderCar

/**
 * Screen for one past order; load failures and cancellation come through OrderCanceledView.
 */
interface HistoryOrderView : MvpView, OrderCanceledView<OrderRef.Plain> {

    fun showEmptyState()

    fun showOrder(order: HistoryOrderViewModel)

    fun showOrderDetails(order: TGFOrder)

    fun hideLoading()

    fun showImage(imageBytes: ByteArray)

    fun showDriverInfo(driver: DriverEntity, car: HistoryOrderCar, isAddToBlackListButtonVisible: Boolean)

    fun showDriverBlacklistDialog()

    fun openUrl(url: String)

    fun openRating(ratingArgs: RatingArgs)

    fun showRatingItem(ratingItem: HistoryOrderInfoRatingItem)

    fun showHistoryOrder(historyOrderViewModel: HistoryOrderViewModel)

    fun close()

    /**
     * The loading state is tied to the order whose button was pressed, so several orders can be
     * told apart.
     */
    fun setRatingButtonLoading(isLoading: Boolean, buttonClickFrom: OrderRef.Plain)

    fun showTipsItem(tipsItem: HistoryOrderInfoTipsItem)

    fun openTips(tipsArgs: TipsArgs)

    /**
     * Same as setRatingButtonLoading, for the tips button.
     */
    fun setTipsButtonLoading(isLoading: Boolean, buttonClickFrom: OrderRef.Plain)
}
