/*
 * Carries the arguments each navigation target needs. MarketPlaceFragment.handleEvent matches both
 * subclasses and starts the activity that each one names.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v2

import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.core.ui.ViewEvent

/**
 * Навигационные события экрана маркетплейса.
 */
sealed class MarketPlaceNavigationEvent : ViewEvent {
    class OpenFavoriteAddresses(val args: FavoriteAddressesArgs) : MarketPlaceNavigationEvent()
    class OpenAddressPicker(val args: SearchAddressArgs) : MarketPlaceNavigationEvent()
}
