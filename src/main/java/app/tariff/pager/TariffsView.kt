/*
 * Defines what a screen showing a pageable list of tariffs must render: loading and empty states,
 * cashback terms, a description, the tariffs themselves and one tariff's details, plus the
 * inherited message display.
 */
package app.tariff.pager

import app.core.mvp.MessageDisplay
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import tgf.core.constants.TGFService

interface TariffsView : MessageDisplay {

    fun showLoading()
    fun setCashbackInfo(cashbackPercent: Double, partialPaymentPercentage: Double, exchangeRate: String, gazpromCashbackPercent: Double, gazpromAvailable: Boolean, gazpromActive: Boolean)

    fun scrollToTariff(position: Int, smoothScroll: Boolean)
    fun hideLoading()

    fun showEmptyState()
    fun hideEmptyState()
    fun setDescription(description: String)

    fun showTariffs(data: List<DetailedTariff>)

    /**
     * Details are opened per city and service, and the available and already selected tariff ids
     * both arrive as sets.
     */
    fun showTariffDetails(cityId: Int,
                          service: TGFService,
                          priceLabel: String,
                          availableTariffIds: Set<Int>,
                          selectedTariffIds: Set<Int>,
                          callOutViewText: String,
                          priceModificators: List<PriceModificatorEntity>)
}
