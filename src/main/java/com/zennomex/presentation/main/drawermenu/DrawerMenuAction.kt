/*
 * Closed set of navigation events the drawer menu emits, one for each screen it opens; only the
 * address and discount events carry data, and the rest are singletons.
 */
package com.zennomex.presentation.main.drawermenu

import order.address.FavoriteAddressScreen
import com.zennomex.presentation.coupon.DiscountOpenType
import app.core.ui.ViewEvent

sealed class DrawerMenuAction : ViewEvent {
    /**
     * Carries whether an address may be picked and the strategy the screen starts with.
     */
    data class OpenFavoriteAddressesScreen(
        val canSelectAddress: Boolean,
        val favoriteAddressesStartStrategy: FavoriteAddressScreen
    ) :
        DrawerMenuAction()
    data class OpenDiscountPagerScreen(val openType: DiscountOpenType) : DrawerMenuAction()
    data object OpenTripsScreen : DrawerMenuAction()
    data object OpenFaq : DrawerMenuAction()
    data object OpenSupportChat : DrawerMenuAction()
    data object OpenUserProfileScreen : DrawerMenuAction()
    data object OpenPaymentsScreen : DrawerMenuAction()
    data object OpenAboutAppScreen : DrawerMenuAction()
    data object OpenDonationScreen : DrawerMenuAction()
    data object ShowLoyaltyProgramNewProfile : DrawerMenuAction()
}
