/*
 * Declares presenter operations for a TariffsView: progress display, price modificators, tariff
 * selection and an advantageous group; it also handles fastest-tariff clicks.
 */
package app.zalvonia

import app.resids.MvpPresenter
import app.tariff3.FastestTariffClickListener
import app.tariffs.pager.TariffsView
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity

interface TariffPriceView : MvpPresenter<TariffsView>, FastestTariffClickListener {

    fun showProgress()

    fun hideProgress()

    fun showPriceModificator(
        priceModificator: PriceModificatorEntity,
        tariffId: Int
    )

    fun selectTariff(tariffId: Int)

    /**
     * The group id is nullable.
     */
    fun showAdvantageousGroup(advantageousTariffGroupId: Int?)
}
