/*
 * Turns tariff entities into TariffViewModels for display, then overlays price details taken from
 * the order's current price calculation. toViewModel first builds a placeholder with the loader
 * shown and no price. applyPriceDetails then reads the calculation state, the selected option ids
 * and the bonuses from preparingOrderInteractor, and fills in the price, demand level, cashback
 * type and hourly text. Because applyPriceDetails copies an existing model, it can be run again
 * whenever the calculation changes. The tariff with SUPER_TARIFF_ID is priced from the order's
 * selected tariffs instead of from its own id.
 */
package app.tariffs.presentation

import app.pricing.PricingState
import city.config.FractionAmount
import city.config.ShareAmount
import app.core.resources.ResourceProvider
import app.core.price.PriceFormatter
import app.order.preparing.PreparingOrderPresenter
import app.requests.ImageUrlBuilder
import app.tariff.RentTimePrice
import app.tariff.TariffPrice
import tariffs2.TariffsInteractor
import app.tariffs.ui.BonusesType
import app.tariffs.ui.TariffLevel
import app.tariffs.ui.TariffViewModel
import app.configuration.AppConfigurationInteractor
import app.configuration.CrossCitySettingsInteractor
import app.feature.toggle.FeatureToggleStore
import tariffs.pricing.PriceModificatorSelector
import app.theme.TariffPriceFactory
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity

class TariffViewModelMapper(
    private val resourceUtils: ResourceProvider,
    private val featureToggle: FeatureToggleStore,
    private val priceFormat: PriceFormatter,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val appConfigurationInteractor: AppConfigurationInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter
) {

    fun toViewModels(tariffs: List<TariffEntity>): List<TariffViewModel> {
        return tariffs.map(::toViewModel)
    }

    fun toViewModel(tariff: TariffEntity): TariffViewModel {
        val viewModel = TariffViewModel(
            id = tariff.id,
            category = tariff.category,
            tariff = tariff,

            title = if (appConfigurationInteractor.hasSpecialRights()) "${tariff.name} ${tariff.id}" else tariff.name,

            isPriceAvailable = true,
            isPriceUnavailableDashVisible = false,
            totalPrice = null,
            isTotalPriceVisible = false,
            isPriceLoaderVisible = true,
            oldPrice = null,
            isOldPriceVisible = false,
            demandStatus = null,
            discountBadgeText = null,
            isDiscountBadgeVisible = false,
            bonusesType = BonusesType.None,

            carImage = ImageUrlBuilder.carThemeThumbImage(crossCitySettingsInteractor.getCityValueOrNull(tariff.cityId) ?: -1, tariff.imgId)
        )

        return applyPriceDetails(viewModel)
    }

    fun applyPriceDetails(
        viewModel: TariffViewModel,
        debugCalculationState: PricingState? = null
    ): TariffViewModel {
        val state = preparingOrderInteractor.calculation.stateValue
        // The calculation is used only in OkState. In any other state it stays null, so no tariff
        // price can be found.
        val calculation = if (state is PricingState.OkState) preparingOrderInteractor.calculation else null
        val isCalculating = state is PricingState.PricingInProgressState

        val bonuses = preparingOrderInteractor.preparingOrder.bonuses
        val fallbackTariffs = tariffsInteractor.tariffIds.toSet()

        val tariff = viewModel.tariff
        val calculationTariffIds = preparingOrderInteractor.preparingOrder.selectedOptionIds

        val isSuperTariff = tariff.id == SUPER_TARIFF_ID
        val tariffPrice = when {
            // The super tariff shows the minimum price across the selected option ids. It gets
            // null when nothing is selected or there is no calculation.
            isSuperTariff -> calculationTariffIds?.takeIf { it.isNotEmpty() }?.let { calculation?.findMinPrice(it) }
            else -> calculation?.getTariffPrice((tariff as? ReferenceTariffEntity)?.baseId ?: tariff.id)
        }

        // The calculation is non-null only in OkState, and isCalculating is true only in
        // PricingInProgressState, so in practice this flag equals isCalculating.
        val isCalculationLoaderVisible = isCalculating && calculation == null
        // In OkState with no price for this tariff, or in any state other than in-progress, the
        // loader is hidden and a dash is shown instead.
        val isUnavailablePriceDashVisible = !isCalculationLoaderVisible && tariffPrice == null

        val priceData = when {
            isSuperTariff -> TariffPriceFactory.buildSelectedPrice(calculationTariffIds ?: emptySet(), calculation, bonuses, resourceUtils, priceFormat, tariffsInteractor)
            else -> TariffPriceFactory.buildPrice(tariffPrice, bonuses, priceFormat)
        }

        val demandType = when {
            isSuperTariff -> PriceModificatorSelector.findDemandLevel(calculationTariffIds ?: emptySet(), calculation)
            tariffPrice?.isHighDemand == true -> TariffLevel.HIGH
            tariffPrice?.isLowDemand == true -> TariffLevel.LOW
            else -> null
        }

        val bonusesAmount = when {
            isSuperTariff -> {
                // When nothing is selected, the cashback is taken from all tariff ids the
                // interactor knows.
                val ids = if (!calculationTariffIds.isNullOrEmpty()) calculationTariffIds else fallbackTariffs
                // Largest bonus among the calculated tariffs
                if (ids.isNotEmpty()) {
                    calculation?.getTariffPrices(ids)?.values
                        ?.mapNotNull(TariffPrice::cashback)
                        ?.maxByOrNull { it.amount }
                } else {
                    null
                }
            }
            else -> tariffPrice?.cashback
        }
        // A non-positive amount shows no bonus. For example, FractionAmount 5 becomes
        // CashbackPercent(5), while ShareAmount 0 becomes None.
        val bonusesType = when (bonusesAmount) {
            is FractionAmount -> {
                when {
                    bonusesAmount.amount <= 0 -> BonusesType.None
                    else -> BonusesType.CashbackPercent(bonusesAmount.amount)
                }
            }
            is ShareAmount -> {
                when {
                    bonusesAmount.amount <= 0 -> BonusesType.None
                    else -> BonusesType.Cashback(bonusesAmount.amount)
                }
            }
            else -> BonusesType.None
        }

        return viewModel.copy(
            totalPrice = priceData.totalPrice,
            oldPrice = priceData.oldPrice,
            isOldPriceVisible = priceData.oldPrice?.isNotEmpty() ?: false,
            demandStatus = demandType,
            discountBadgeText = null,
            isDiscountBadgeVisible = false,
            isTotalPriceVisible = tariffPrice != null,
            isPriceLoaderVisible = isCalculationLoaderVisible,
            isPriceUnavailableDashVisible = isUnavailablePriceDashVisible,
            isPriceAvailable = tariffPrice != null,
            bonusesType = bonusesType,
            priceOverTariff = when (tariffPrice) {
                is RentTimePrice -> resourceUtils.getFormattedString(
                    com.zennomex.R.string.price_then_per_hour,
                    priceFormat.formatPrice(tariffPrice.priceAddHour)
                )
                else -> null
            }
        )
    }

    private companion object {
        // Tariff whose price is built from the order's selected tariffs
        const val SUPER_TARIFF_ID = 2000000
    }
}
