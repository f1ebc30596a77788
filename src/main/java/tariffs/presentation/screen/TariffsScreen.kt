package tariffs.presentation.screen

import app.core.mvp.MessageDisplay
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import tgf.core.constants.TGFService

/**
 * The tariff details screen as its presenter drives it: the tariff pages, expanding and
 * collapsing its sheet, the low- and high-demand sheets, the description, the cashback block and
 * the scroll to one tariff.
 */
interface TariffsScreen : MessageDisplay {

    fun showTariffs(data: List<DetailedTariff>)

    fun expandSheet()

    fun collapseSheet()

    fun showLowDemandSheet()

    fun showHighDemandSheet()

    fun showTariffDetails(
        cityId: Int,
        service: TGFService,
        priceSummary: String?,
        fastestTariffIds: Set<Int>,
        animatingTariffIds: Set<Int>,
        priceInfo: String?,
        priceModificators: List<PriceModificatorEntity>
    )

    fun scrollToTariff(position: Int, smoothScroll: Boolean)

    fun setDescription(description: String)

    fun setCashbackInfo(
        cashbackPercent: Double,
        partialPaymentPercentage: Double,
        exchangeRate: String,
        gazpromCashbackPercent: Double,
        gazpromAvailable: Boolean,
        gazpromActive: Boolean
    )
}
