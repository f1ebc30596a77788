package com.zennomex.feature.tariffs.presentation.di

import app.core.price.PriceFormatter
import app.order.preparing.SolbeDorPresenter
import tariffs2.TariffsInteractor

/** What the tariff details test sheet (NewTariffsBsFragment) takes from the app's graph. */
interface NewTariffsBsDependencies {
    fun tariffsInteractor(): TariffsInteractor
    fun solbeDorPresenter(): SolbeDorPresenter
    fun priceFormatter(): PriceFormatter
}
