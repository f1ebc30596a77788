/*
 * Lists the screens the drawer menu can open as a closed set of ScreenAction values, so a when
 * over them can cover every case without an else branch.
 */
package com.zennomex.presentation.main.drawermenu

import app.favorites.FavoriteAddressesScreen
import app.ui.mvvm.ScreenAction
import com.zennomex.presentation.coupon.DiscountOpenType

sealed class DrawerMenuDestination : ScreenAction {

    data object OpenAboutAppScreen : DrawerMenuDestination()

    data class OpenDiscountPagerScreen(val openType: DiscountOpenType) : DrawerMenuDestination()

    data object OpenDonationScreen : DrawerMenuDestination()

    data object OpenFaq : DrawerMenuDestination()

    /**
     * Carries two inputs for the favorite addresses screen: whether an address may be picked, and
     * the FavoriteAddressesScreen value passed as its start strategy.
     */
    data class OpenFavoriteAddressesScreen(
        val canSelectAddress: Boolean,
        val favoriteAddressesStartStrategy: FavoriteAddressesScreen
    ) : DrawerMenuDestination()

    data object OpenPaymentsScreen : DrawerMenuDestination()

    data object OpenSupportChat : DrawerMenuDestination()

    data object OpenTripsScreen : DrawerMenuDestination()

    data object OpenUserProfileScreen : DrawerMenuDestination()

    data object ShowLoyaltyProgramNewProfile : DrawerMenuDestination()
}
