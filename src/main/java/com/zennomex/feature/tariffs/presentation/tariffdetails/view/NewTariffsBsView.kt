package com.zennomex.feature.tariffs.presentation.tariffdetails.view

import app.core.mvp.MessageDisplay
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff

/** The tariff details test sheet as its presenter drives it. */
interface NewTariffsBsView : MessageDisplay {
    fun showTariffs(list: List<DetailedTariff>?)
}
