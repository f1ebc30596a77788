/*
 * Declares the navigation commands a main-screen view implements on top of MvpView, such as
 * opening the menu, support, chat, order history, order info, payment and favorite-address
 * screens, the address picker and discounts, and the trip finished, cancelled and rating screens.
 */
package app.main2

import app.resids.MvpView
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.presentation.coupon.DiscountOpenType

interface MainScreenRouter : MvpView {
    fun showMainMenu()

    fun showSupport()

    fun showChat()

    fun openUrl(url: String)

    fun showOrderHistory()

    fun openOrderInfo(orderId: Long)

    fun showPaymentMethods()

    fun closeScreen()

    fun hideKeyboard()

    fun showAddressPicker()

    fun showTariffDetails()

    fun showOrderFinished(data: OrderFinishedData)

    fun showTripCancelled()

    fun showRateDriver()

    fun openPayments(args: PaymentsScreenArgs)

    fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs)

    fun openDiscount(openType: DiscountOpenType)
}
