/*
 * Declares the display operations the tariffs pager screen must implement, covering loading and
 * content states, the tariff list, callout text, scrolling, tariff selection and cashback details.
 */
package app.tariffs.pager

import app.resids.MvpView
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import tgf.core.constants.TGFService

interface TariffsView : MvpView {
    fun showLoading()
    fun hideLoading()
    fun showContent()
    fun showEmptyState()
    fun showTariffList(data: List<DetailedTariff>)
    fun showCallOutText(description: String)
    fun scrollToPosition(position: Int, smoothScroll: Boolean)
    /**
     * Tariff ids arrive as sets, so a given id appears at most once in each.
     */
    fun showTariffs(
        cityId: Int,
        service: TGFService,
        priceLabel: String,
        availableTariffIds: Set<Int>,
        selectedTariffIds: Set<Int>,
        callOutViewText: String,
        priceModificators: List<PriceModificatorEntity>
    )
    /**
     * Percentages arrive as Double and the exchange rate as a String, so any formatting for
     * display is left to the implementing view.
     */
    fun showCashback(
        cashbackPercent: Double,
        partialPaymentPercentage: Double,
        exchangeRate: String,
        gazpromCashbackPercent: Double,
        gazpromAvailable: Boolean,
        gazpromActive: Boolean
    )
}
