/*
 * Screen actions that ask the marketplace screen to open address search or favorite addresses,
 * each holding the arguments that screen takes.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v2

import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.ui.mvvm.ScreenAction

sealed class MarketPlaceEvent : ScreenAction {

    class OpenSearchAddress(val args: SearchAddressArgs) : MarketPlaceEvent()

    class OpenFavoriteAddresses(val args: FavoriteAddressesArgs) : MarketPlaceEvent()
}
