package app.tariffs.presentation

import app.calculation2.CalculationState
import app.city.PercentAmount
import app.city.ProportionalAmount
import app.core3.ResourceProvider
import app.device.PriceFormatter
import app.order.preparing.SolbeDorInteractor
import app.payment.data.ImageUrlProvider
import app.tariff.calculation.FlatTariffPrice
import app.tariff.calculation.TariffPrice
import app.tariffs.TariffsInteractor
import app.tariffs.ui.DiscountType
import app.tariffs.ui.TariffLevel
import app.tariffs.ui.TariffViewModel
import appconfig.AppConfigurationInteractor
import appconfig.CrossZalvoTraInteractor
import featuretoggle.FeatureToggles
import price.modificator.TariffPriceModificators
import presentation.TariffPriceMapper
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity

class TariffViewModelMapper(
    private val resourceUtils: ResourceProvider,
    private val featureToggle: FeatureToggles,
    private val priceFormat: PriceFormatter,
    private val crossZalvoTraInteractor: CrossZalvoTraInteractor,
    private val appConfigurationInteractor: AppConfigurationInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val solbeDorInteractor: SolbeDorInteractor
) {

    fun toViewModels(tariffs: List<TariffEntity>): List<TariffViewModel> {
        return tariffs.map(::toViewModel)
    }

    fun toViewModel(tariff: TariffEntity): TariffViewModel {
        // Starts in the loading state; applyPriceDetails then replaces every price field.
        val viewModel = TariffViewModel(
            id = tariff.id,
            category = tariff.category,
            tariff = tariff,

            formattedName = if (appConfigurationInteractor.hasElevatedRights()) "${tariff.name} ${tariff.id}" else tariff.name,

            isPriceAvailable = true,
            isPriceUnavailableDashVisible = false,
            totalPrice = null,
            isTotalPriceVisible = false,
            isPriceLoaderVisible = true,
            oldPrice = null,
            isOldPriceVisible = false,
            level = null,
            discountBadgeText = null,
            isDiscountBadgeVisible = false,
            bonusesType = DiscountType.None,

            isSelected = false,
            image = ImageUrlProvider.getThemeThumbImage(crossZalvoTraInteractor.getCrossCity(tariff.cityId) ?: -1, tariff.imageId)
        )

        return applyPriceDetails(viewModel)
    }

    fun applyPriceDetails(
        viewModel: TariffViewModel,
        debugCalculationState: CalculationState? = null
    ): TariffViewModel {
        val state = solbeDorInteractor.calculation.state
        // Calculation results are only trusted in the Ok state; any other state is treated as
        // having no calculation.
        val calculation = if (state is CalculationState.Ok) solbeDorInteractor.calculation else null
        val isCalculating = state is CalculationState.Pricing

        val bonuses = solbeDorInteractor.solbeDor.bonuses
        val fallbackTariffs = tariffsInteractor.availableTariffIds.toSet()

        val tariff = viewModel.tariff
        val calculationTariffIds = solbeDorInteractor.order.tariffIds

        val isSuperTariff = tariff.id == SUPER_TARIFF_ID
        val tariffPrice = when {
            // The super tariff shows the cheapest price among the order's tariffs; with none
            // selected it has no price.
            isSuperTariff -> calculationTariffIds?.takeIf { it.isNotEmpty() }?.let { calculation?.findCheapest(it) }
            else -> calculation?.getCalculationForTariff((tariff as? ReferenceTariffEntity)?.tariffId ?: tariff.id)
        }

        // The loader only shows while pricing with no usable result; otherwise a missing price
        // shows a dash instead.
        val isCalculationLoaderVisible = isCalculating && calculation == null
        val isUnavailablePriceDashVisible = !isCalculationLoaderVisible && tariffPrice == null

        val priceData = when {
            isSuperTariff -> TariffPriceMapper.buildSelectedPrice(calculationTariffIds ?: emptySet(), calculation, bonuses, resourceUtils, priceFormat, tariffsInteractor)
            else -> TariffPriceMapper.buildPrice(tariffPrice, bonuses, priceFormat)
        }

        val demandType = when {
            isSuperTariff -> TariffPriceModificators.getFastestDemandType(calculationTariffIds ?: emptySet(), calculation)
            tariffPrice?.isHighDemand == true -> TariffLevel.HIGH
            tariffPrice?.isLowDemand == true -> TariffLevel.LOW
            else -> null
        }

        val bonusesAmount = when {
            isSuperTariff -> {
                // Falls back to all available tariffs when the order has none selected, so the
                // super tariff can still show a bonus.
                val ids = if (!calculationTariffIds.isNullOrEmpty()) calculationTariffIds else fallbackTariffs
                // Largest bonus among the calculated tariffs
                if (ids.isNotEmpty()) {
                    // Picks the largest bonus by raw amount, e.g. 5 and 12 give 12, whether it is
                    // a percent or a proportional amount.
                    calculation?.getCalculations(ids)?.values
                        ?.mapNotNull(TariffPrice::amount)
                        ?.maxByOrNull { it.amount }
                } else {
                    null
                }
            }
            else -> tariffPrice?.amount
        }
        val bonusesType = when (bonusesAmount) {
            is PercentAmount -> {
                when {
                    // Zero or negative bonuses show no discount rather than a 0 badge.
                    bonusesAmount.amount <= 0 -> DiscountType.None
                    // The super tariff uses the Flat variants so its badge can differ from a
                    // single tariff's.
                    isSuperTariff -> DiscountType.FlatPercent(bonusesAmount.amount)
                    else -> DiscountType.Percent(bonusesAmount.amount)
                }
            }
            is ProportionalAmount -> {
                when {
                    bonusesAmount.amount <= 0 -> DiscountType.None
                    isSuperTariff -> DiscountType.FlatProportional(bonusesAmount.amount)
                    else -> DiscountType.Proportional(bonusesAmount.amount)
                }
            }
            null -> DiscountType.None
        }

        // Discount badge fields are reset on every pass, so a badge set earlier never survives.
        return viewModel.copy(
            totalPrice = priceData.totalPrice,
            oldPrice = priceData.oldPrice,
            isOldPriceVisible = priceData.oldPrice?.isNotEmpty() ?: false,
            level = demandType,
            discountBadgeText = null,
            isDiscountBadgeVisible = false,
            isTotalPriceVisible = tariffPrice != null,
            isPriceLoaderVisible = isCalculationLoaderVisible,
            isPriceUnavailableDashVisible = isUnavailablePriceDashVisible,
            isPriceAvailable = tariffPrice != null,
            bonusesType = bonusesType,
            priceOverTariff = when (tariffPrice) {
                is FlatTariffPrice -> resourceUtils.getFormattedString(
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
