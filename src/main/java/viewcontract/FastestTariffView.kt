/*
 * Declares the calls through which a presenter drives the fastest-tariff screen: progress, tariff
 * rows with a shared demand flag, price modifiers, selected tariff groups and the price text, with
 * messages coming from MessageDisplay.
 */
package viewcontract

import app.core.mvp.MessageDisplay
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import tariffs.fastest.TariffInFastestViewData

/** The fastest-tariff screen (FastestTariffFragment) as its presenter drives it. */
interface FastestTariffView : MessageDisplay {
    fun setProgressVisible(isVisible: Boolean)
    fun showTariffs(data: List<TariffInFastestViewData>, hasCommonDemandStatus: Boolean)
    fun showPriceModificators(priceModificators: List<PriceModificatorEntity>)
    /**
     * The selection arrives as a set of group ids, so it carries no order and no duplicates.
     */
    fun setSelectedTariffGroups(tariffGroupIds: Set<Int>)
    fun setPriceModificatorsVisible(isVisible: Boolean)
    fun setTariffPriceVisible(isVisible: Boolean)
    fun setPriceText(text: String?)
}
