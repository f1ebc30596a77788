package com.zennomex.feature.tariffs.presentation.di

import app.core.price.PriceFormatter
import app.order.preparing.PreparingOrderPresenter
import tariffs2.TariffsInteractor

/** What the tariff details test sheet (NewTariffsBsFragment) takes from the app's graph. */
interface NewTariffsBsDependencies {
    fun tariffsInteractor(): TariffsInteractor
    fun preparingOrderPresenter(): PreparingOrderPresenter
    fun priceFormatter(): PriceFormatter
}
