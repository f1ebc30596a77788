package presenter

import android.os.Bundle
import app.configuration.CrossCitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.order.preparing.PreparingOrderPresenter
import app.settings.AppPreferences
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tariffs.fastest.TariffInFastestViewData
import tariffs.pricing.PriceModificatorSelector
import tariffs2.TariffsInteractor
import viewcontract.FastestTariffView

/**
 * The fastest-tariff screen: the city's tariffs with their prices for the order being prepared, the ones the
 * order goes to all at once (the draft's fastest tariff ids) checked, and the price range of the checked ones.
 */
class FastestTariffPresenter(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val tariffsInteractor: TariffsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val priceFormat: PriceFormatter,
    private val resourceUtils: ResourceProvider,
    private val appPrefs: AppPreferences,
) : BasePresenter<FastestTariffView>() {

    override fun attachView(view: FastestTariffView, savedState: Bundle?) {
        super.attachView(view, savedState)
        view.setProgressVisible(true)
        preparingOrderInteractor.calculation.state.onEach { showTariffs() }.launchIn(this)
    }

    fun onTariffGroupChecked(tariffGroupId: Int, isChecked: Boolean) {
        // As on the tariff details' fastest page: checking adds the tariff to the order, unchecking takes it out.
        if (isChecked) preparingOrderInteractor.selectTariffById(tariffGroupId) else preparingOrderInteractor.setTariffId(tariffGroupId)
        showTariffs()
    }

    /** This screen has no details of a modificator to show; the list only tells them. */
    fun onPriceModificatorClick(entity: PriceModificatorEntity) = Unit

    fun onBackPressed() {
        appPrefs.isFastestTariffSelected = false
    }

    /** The large price label shows while the sheet is pulled open below the top inset. */
    fun onSlide(topInset: Int, slideOffset: Float) {
        presenterView?.setTariffPriceVisible(topInset >= 0 && slideOffset > 0f)
    }

    private fun showTariffs() {
        val view = presenterView ?: return
        val calculation = preparingOrderInteractor.calculation
        val selected = preparingOrderInteractor.preparingOrder.selectedOptionIds.orEmpty()
        val tariffIds = tariffsInteractor.tariffIds
        val priced = calculation.getTariffCalculator() != null
        val tariffs = tariffIds.mapNotNull { id ->
            val tariff = tariffsInteractor.getTariffById(id) ?: return@mapNotNull null
            TariffInFastestViewData.create(
                tariff, selected, calculation, preparingOrderInteractor, crossCitySettingsInteractor, tariffsInteractor,
                priceFormat, resourceUtils, isPinEtaEnabled = false,
                isAvailable = !priced || calculation.isTariffAvailableForOrder(id),
            )
        }
        val modificators = PriceModificatorSelector.buildPriceModificators(
            resourceUtils, priceFormat, calculation, tariffIds.toSet(), selected
        )
        val price = PriceModificatorSelector.buildPriceSummary(resourceUtils, priceFormat, tariffs, selected)
        view.setProgressVisible(false)
        view.showTariffs(tariffs, PriceModificatorSelector.hasDemandModificator(modificators))
        view.setSelectedTariffGroups(selected)
        view.showPriceModificators(modificators)
        view.setPriceModificatorsVisible(modificators.isNotEmpty())
        view.setTariffPriceVisible(price != null)
        view.setPriceText(price)
    }
}
