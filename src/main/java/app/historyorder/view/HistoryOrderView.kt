/*
 * Declares the screen contract that a presenter drives for a past order. It covers showing the
 * order and its details, the map image, the driver and car, and the rating and tips items. It also
 * covers opening and dismissing the rating and tips screens, opening URLs, and toggling loading on
 * two buttons. It extends MvpView and OrderCanceledView typed to plain order references.
 */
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

interface HistoryOrderView : MvpView, OrderCanceledView<OrderRef.Plain> {

    /**
     * Shown once tips have been paid.
     */
    fun showOverlayAnimation()

    fun showOrder(order: HistoryOrderViewModel)

    fun showOrderDetails(order: TGFOrder)

    fun dismissTipsScreen()

    /**
     * Takes raw image bytes rather than a decoded image, so decoding is left to the
     * implementation.
     */
    fun showMapImage(imageBytes: ByteArray)

    /**
     * Either the driver or the car may be null. The flag decides whether the add-to-blacklist
     * button appears.
     */
    fun showDriverAndCar(driver: DriverEntity?, car: HistoryOrderCar?, isAddToBlackListButtonVisible: Boolean)

    fun dismissRatingScreen()

    fun openUrl(url: String)

    fun openRatingScreen(ratingArgs: RatingArgs)

    fun showRatingItem(ratingItem: HistoryOrderInfoRatingItem)

    fun updateMap(historyOrderViewModel: HistoryOrderViewModel)

    fun close()

    fun setLeftButtonLoading(isLoading: Boolean, buttonClickFrom: OrderRef.Plain)

    fun showTipsItem(tipsItem: HistoryOrderInfoTipsItem)

    fun openTipsScreen(tipsArgs: TipsArgs)

    /**
     * Same as setLeftButtonLoading, for the right button.
     */
    fun setRightButtonLoading(isLoading: Boolean, buttonClickFrom: OrderRef.Plain)
}
