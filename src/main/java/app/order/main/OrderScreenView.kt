/*
 * Declares what the order screen's view must do when driven: show dialogs of several kinds, open
 * links, address search and other screens, and clear the map or toggle the route. It also shows
 * price, cashback, order source and finished orders, and toggles progress, buttons and the bottom
 * panel. It extends MessageDisplay and redeclares showMessage, so one implementation serves both
 * interfaces.
 */
package app.order.main

import androidx.annotation.DrawableRes
import app.core.mvp.MessageDisplay
import app.order.source.UpdateSource
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import java.net.URI

interface OrderScreenView : MessageDisplay {

    fun setButtonsEnabled(needProgress: Boolean)

    fun showDefaultState()

    fun showNoDriversDialog()

    fun showConfirmDialog(title: String, description: String, positiveButtonText: String, negativeButtonText: String)

    /**
     * Unlike showConfirmDialog, both button texts here are nullable.
     */
    fun showCancelOrContinueDialog(title: String, description: String, cancelOrderButtonText: String?, continueOrderButtonText: String?)

    fun showInfoDialogWithImage(title: String?, description: String?, @DrawableRes imageRes: Int?, buttonText: String)

    fun showPositiveNegativeDialog(title: String?, description: String?, positiveButtonText: String?, negativeButtonText: String?)

    fun showAutoDismissDialog(
        title: String,
        description: String,
        continueButtonText: String?,
        cancelButtonText: String?,
        dismissDelayMillis: Long,
        imageRes: Int?
    )

    /**
     * The video address is a java.net.URI, not an Android Uri, so callers holding an Android Uri
     * must convert it.
     */
    fun showVideoDialog(
        title: String,
        description: String,
        continueButtonText: String?,
        cancelButtonText: String?,
        videoUri: URI,
        imageResId: Int?
    )

    fun openUrl(url: String, title: String)

    fun setRouteVisible(isVisible: Boolean)

    fun showPrice(price: Int, cityId: Int)

    fun showOrderSource(source: UpdateSource)

    fun showOrderFinished(data: OrderFinishedData)

    fun clearMap()

    fun openPaidCancellation(args: PaidCancellationArgs)

    fun openOrderCanceled(orderCanceledArgs: OrderCanceledArgs)

    fun setCashbackValue(value: String)

    fun showLoading()

    fun hideProgress()

    fun setProgressVisible(needProgress: Boolean)

    fun setBottomPanelVisible(isVisible: Boolean)

    fun navigateBack()

    fun openAddressSearch(searchAddressArgs: SearchAddressArgs, startFromMap: Boolean)

    override fun showMessage(message: String)

    fun showInfoMessage(message: String)
}
