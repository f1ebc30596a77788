/*
 * Declares what an order-screen view must do for its callers: show and hide dialogs, toasts, web
 * pages, balance and price, and open address search, favorites, discounts, paid cancellation and
 * order-finished screens. Callers only invoke these methods, and each implementation decides how
 * it renders them.
 */
package app.main

import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import com.zennomex.presentation.main.mainfragment.view.AppNotificationContainer
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import java.net.URI
import app.cache3.UpdateSource
import app.resids.MvpView

interface OrderDialogsView : MvpView {
    /**
     * Restated as an abstract override, so every implementer must supply it even if MvpView gives
     * it a body.
     */
    override fun showMessage(message: String)

    fun showToast(message: String)

    /**
     * Paired with hideUrl, which closes what this opens.
     */
    fun openUrl(url: String, title: String)

    fun hideUrl()

    /**
     * Every text argument and the image may be null, but a video URI is always required.
     */
    fun showVideoDialog(
        title: String?,
        description: String?,
        continueButtonText: String?,
        cancelButtonText: String?,
        videoUri: URI,
        imageResId: Int?
    )

    fun hideVideoDialog()

    fun getNotificationContainer(): AppNotificationContainer

    fun showOrderCanceled(orderCanceledArgs: OrderCanceledArgs)

    /**
     * Unlike showVideoDialog, all texts here are non-null, and dismissDelayMillis is in
     * milliseconds.
     */
    fun showTimedDialog(
        title: String,
        description: String,
        continueButtonText: String,
        cancelButtonText: String,
        dismissDelayMillis: Long,
        imageRes: Int?
    )

    fun showInfoDialog(title: String, description: String, imageRes: Int?, buttonText: String)

    fun showBalance(balance: Int)

    fun hideBalance()

    /**
     * cityId is passed together with the price.
     */
    fun showPrice(price: Int, cityId: Int)

    fun hidePrice()

    fun openDiscounts(openType: DiscountOpenType)

    fun showCancelOrderDialog(
        title: String,
        description: String,
        cancelOrderButtonText: String,
        continueOrderButtonText: String
    )

    fun showOrderSource(source: UpdateSource)

    fun showSearchHint()

    fun openAddressSearch(searchAddressArgs: SearchAddressArgs, startFromMap: Boolean)

    fun openPaidCancellation(args: PaidCancellationArgs)

    fun showOrderFinishedDialog(data: OrderFinishedData)

    fun dismissAll()

    fun resetView()

    fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs)

    /**
     * Has the same signature as showConfirmDialog, so only the method chosen tells the two apart.
     */
    fun showChoiceDialog(
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String
    )

    fun showConfirmDialog(
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String
    )

    fun setRatingVisible(isVisible: Boolean)

    fun setCancelButtonVisible(isVisible: Boolean)

    /**
     * Takes the same needProgress flag as setLoadingVisible, but the two are separate calls.
     */
    fun setProgressVisible(needProgress: Boolean)

    fun setLoadingVisible(needProgress: Boolean)
}
