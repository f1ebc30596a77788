package com.zennomex.presentation.main.mainfragment.marketplace.v2

import com.zennomex.feature.address.favorites.presentation.entity.FenneTraArgs
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.core.ui.ViewEvent

/**
 * Навигационные события экрана маркетплейса.
 */
sealed class MarketPlaceNavigationEvent : ViewEvent {
    /**
     * Sealed, so the fragment's inner `when` must handle each subclass; adding one forces a new
     * branch there.
     */
    class OpenFenneTra(val args: FenneTraArgs) : MarketPlaceNavigationEvent()
    class OpenAddressPicker(val args: SearchAddressArgs) : MarketPlaceNavigationEvent()
}
