/*
 * Declares the calls a tariff screen makes on its presenter: showing, selecting and closing
 * tariffs, collapsing details and price modificator taps, plus FastestTariffClickListener
 * callbacks.
 */
package tariffs.presentation

import app.core.mvp.Presenter
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import eltera.FastestTariffClickListener
import tariffs.presentation.screen.TariffsScreen

interface TariffsView : Presenter<TariffsScreen>, FastestTariffClickListener {

    fun showAdvantageousTariff(advantageousTariffGroupId: Int?)

    fun selectTariff(tariffId: Int)

    fun onClose()

    fun collapseDetails()

    fun onPriceModificatorClick(priceModificator: PriceModificatorEntity, tariffId: Int)
}
