/*
 * Builds the TariffItem view models for tariff cards from TariffEntity values and the current
 * order price calculation. toViewModel creates a placeholder item that is loading and has no
 * price, then passes it straight to withPriceCalculation. That method reads the calculation state,
 * selected tariff ids, bonuses and available tariffs from the injected interactors, and copies in
 * the price, old price, demand background, cashback hint and hourly follow-up price. The combo
 * tariff id switches each of these steps from a single tariff's price to an aggregate over the
 * selected tariffs. withPriceCalculation only reads the item's tariff and returns a copy, so it
 * can also be applied to an existing item.
 */
package calnolia

import app.configuration.AppConfigurationInteractor
import app.configuration.CrossCitySettingsInteractor
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.feature.toggle.FeatureToggleStore
import app.order.preparing.PreparingOrderPresenter
import app.pricing.PricingState
import app.requests.ImageUrlBuilder
import app.tariff.RentTimePrice
import tariffs2.TariffsInteractor
import app.theme.TariffPriceFactory
import city.config.FractionAmount
import city.config.MoneyAmount
import city.config.ShareAmount
import com.zennomex.R
import com.zennomex.feature.tariffs.domain.entity.TariffPriceEntity
import tariffitem.DemandLevel
import tariffitem.PriceHint
import tariffitem.TariffItem
import tariffs.pricing.PriceModificatorSelector
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity

class TariffItemMapper(
    private val resourceUtils: ResourceProvider,
    private val featureToggle: FeatureToggleStore,
    private val priceFormat: PriceFormatter,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val appConfigurationInteractor: AppConfigurationInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter
) {

    fun toViewModel(tariff: TariffEntity): TariffItem {
        return withPriceCalculation(
            viewModel = tariff.run {
                // These fields describe a loading card with no price, and withPriceCalculation
                // overwrites the price fields right away. With hasSpecialRights the id is appended
                // to the title, so name Economy and id 12 become "Economy 12". A city that cannot
                // be resolved falls back to CITY_INCORRECT_ID when the thumbnail URL is built.
                TariffItem(
                    tariffId = id,
                    category = category,
                    tariffTitle = if (appConfigurationInteractor.hasSpecialRights) {
                        "$name $id"
                    } else {
                        name
                    },
                    isLoading = true,
                    isPriceVisible = false,
                    price = null,
                    priceText = false,
                    oldPrice = null,
                    oldPriceVisible = false,
                    tariffLabelsModel = null,
                    selecting = false,
                    priceBackground = null,
                    avatar = ImageUrlBuilder.carThemeThumbImage(
                        crossCitySettingsInteractor.getCityValueOrNull(cityId)
                            ?: CITY_INCORRECT_ID,
                        imgId
                    ),
                    isBonusAccrualVisible = true,
                    priceHint = PriceHint.Empty,
                    tariff = this,
                    priceThen = null
                )
            }
        )
    }

    /**
     * Each entity is mapped on its own, so the interactor state is read again for every tariff in
     * the list.
     */
    fun toViewModels(tariffs: List<TariffEntity>): List<TariffItem> {
        return tariffs.map { toViewModel(it) }
    }

    fun withPriceCalculation(
        viewModel: TariffItem,
        debugCalculationState: PricingState? = null
    ): TariffItem {
        // The state is read from the shared interactors at call time rather than passed in, so the
        // result reflects whatever the calculation holds at that moment.
        val calculationState = preparingOrderInteractor.calculation.stateValue

        // The calculation is used only in OkState and is null in any other state, so every price
        // lookup below then yields null.
        val calculation = (calculationState as? PricingState.OkState)?.let {
            preparingOrderInteractor.calculation
        }

        val calculationInProgress = calculationState is PricingState.PricingInProgressState

        val bonusesInfo = preparingOrderInteractor.preparingOrder.bonusesInfo

        val availableTariffs = tariffsInteractor.tariffs.toSet()

        val selectedTariffs = preparingOrderInteractor.order.selectedTariffIds

        // For the combo id this is the minimum price over the selected tariffs, or null when
        // nothing is selected. A ReferenceTariffEntity looks up its baseId, so it shows the base
        // tariff's calculated price.
        val tariffPrice = viewModel.tariff.run {
            if (id == COMBO_TARIFF_ID) {
                if (selectedTariffs.isNullOrEmpty()) {
                    null
                } else {
                    calculation?.findMinPrice(selectedTariffs)
                }
            } else {
                calculation?.getTariffPrice(
                    (this as? ReferenceTariffEntity)?.baseId ?: id
                )
            }
        }

        // The card shows as loading only while pricing is in progress and no OK result is
        // available.
        val isEmptyTariffNotCalculated = calculationInProgress && calculation == null

        // A null price, whether from a missing calculation or a missing entry, hides the price and
        // shows priceText and bonus accrual instead.
        val isTariffNotSupported = tariffPrice == null

        val priceData: TariffPriceEntity =
            if (viewModel.tariff.id == COMBO_TARIFF_ID) {
                TariffPriceFactory.buildSelectedPrice(
                    tariffsIds = selectedTariffs.orEmpty(),
                    priceCalc = calculation,
                    bonusesInfo = bonusesInfo,
                    resourceUtils = resourceUtils,
                    priceFormatter = priceFormat,
                    tariffsInteractor = tariffsInteractor
                )
            } else {
                TariffPriceFactory.buildPrice(
                    tariffPrice = tariffPrice,
                    bonusesInfo = bonusesInfo,
                    priceFormatter = priceFormat
                )
            }

        // The non-combo branch checks high demand first, so a price that reports both high and low
        // demand gets HIGH.
        val demandLevel = if (viewModel.tariff.id == COMBO_TARIFF_ID) {
            PriceModificatorSelector.findDemandLevel(selectedTariffs.orEmpty(), calculation)
        } else {
            when {
                tariffPrice?.isHighDemand() == true -> DemandLevel.HIGH
                tariffPrice?.isLowDemand() == true -> DemandLevel.LOW
                else -> null
            }
        }

        // For combo, the cashback with the largest positive amount wins. The strict comparison
        // keeps the first one on ties and skips zero or missing cashback, so amounts 0, 3, 5, 5
        // pick the first 5, and all zeros give null.
        val maxAvailableCashback = if (viewModel.tariff.id == COMBO_TARIFF_ID) {
            var maxCashback: MoneyAmount? = null
            var tempMax = 0
            // Without a selection the highest cashback among all tariffs is shown
            val cashbackTariffIds =
                if (selectedTariffs.isNullOrEmpty()) availableTariffs else selectedTariffs
            if (cashbackTariffIds.isNotEmpty()) {
                calculation?.getTariffPrices(cashbackTariffIds)?.let {
                    for (tariffCalcResult in it) {
                        val calcCashback = tariffCalcResult.value.cashback
                        val calcCashbackAmount = calcCashback?.amount ?: 0

                        if (calcCashbackAmount > tempMax) {
                            maxCashback = tariffCalcResult.value.cashback
                            tempMax = calcCashbackAmount
                        }
                    }
                }
            }
            maxCashback
        } else {
            tariffPrice?.cashback
        }

        // A ShareAmount is formatted into the price_up_to string for combo and the plus string
        // otherwise. A FractionAmount becomes Percent for combo and Amount for a single tariff. A
        // zero amount or any other type gives Empty.
        val cashbackHint = when (maxAvailableCashback) {
            is ShareAmount -> {
                if (maxAvailableCashback.amount > 0) {
                    val cashbackValue =
                        priceFormat.formatPrice(maxAvailableCashback.amount, false)
                    if (viewModel.tariff.id == COMBO_TARIFF_ID) {
                        PriceHint.Text(resourceUtils.getFormattedString(R.string.price_up_to, cashbackValue))
                    } else {
                        PriceHint.Text(resourceUtils.getFormattedString(R.string.plus, cashbackValue))
                    }
                } else {
                    PriceHint.Empty
                }
            }

            is FractionAmount -> {
                if (maxAvailableCashback.amount > 0) {
                    if (viewModel.tariff.id == COMBO_TARIFF_ID) {
                        PriceHint.Percent(maxAvailableCashback.amount)
                    } else {
                        PriceHint.Amount(maxAvailableCashback.amount)
                    }
                } else {
                    PriceHint.Empty
                }
            }

            else -> PriceHint.Empty
        }

        // The old price is visible only when it is non-null and non-empty. Labels and the
        // selecting flag are reset on every call.
        return viewModel.copy(
            isLoading = isEmptyTariffNotCalculated,
            isPriceVisible = (!isEmptyTariffNotCalculated && !isTariffNotSupported),
            price = priceData.totalPrice,
            priceText = isTariffNotSupported,
            oldPrice = priceData.oldPrice,
            oldPriceVisible = priceData.oldPrice?.isNotEmpty() == true,
            tariffLabelsModel = null,
            selecting = false,
            priceBackground = demandLevel,
            isBonusAccrualVisible = isTariffNotSupported,
            priceHint = cashbackHint,
            priceThen = (tariffPrice as? RentTimePrice)?.priceAddHour?.let {
                // priceThen is set only for a RentTimePrice that has priceAddHour, formatted into
                // the price_then_per_hour string.
                val priceThenValue = priceFormat.formatPrice(it)
                resourceUtils.getFormattedString(R.string.price_then_per_hour, priceThenValue)
            }
        )
    }

    /**
     * COMBO_TARIFF_ID is the id that marks the aggregate card, and CITY_INCORRECT_ID is used when
     * the city lookup returns null.
     */
    private companion object {
        const val COMBO_TARIFF_ID = 2000000
        const val CITY_INCORRECT_ID = -1
    }
}
