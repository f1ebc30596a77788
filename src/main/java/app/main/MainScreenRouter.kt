/*
 * Declares the navigation and message calls the main screen hands off to its implementer, which
 * also carries every MessageDisplay member.
 */
package app.main

import app.core.mvp.MessageDisplay
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.coupon.DiscountOpenType

interface MainScreenRouter: MessageDisplay {

    fun openDiscounts(openType: DiscountOpenType)

    fun openHelp()

    fun showRegionLoaderError()

    fun openHistory()

    fun openWallet()

    fun openProfile()

    fun openSupport()

    fun openPromoCodes()

    fun openChat()

    fun openAddressSearch()

    /**
     * Takes the same FavoriteAddressesArgs as openFavoriteAddressesEdit, so one args value can
     * open either the list or the edit screen.
     */
    fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs)

    fun openFavoriteAddressesEdit(favoriteAddressesArgs: FavoriteAddressesArgs)

    fun openUrl(url: String)

    fun openRatings()

    fun openPayments(args: PaymentsScreenArgs)

    /**
     * Opens an order's details by its id alone.
     */
    fun openOrderDetails(orderId: Long)

    fun showOrderFinished(data: OrderFinishedData)
}
