/*
 * Builds and refreshes the tariff entries shown on the tariff sheet and forwards the user's tariff
 * choices to the preparing order. Any tariff the interactor reports as fastest is replaced by a
 * combined entry whose groups cover every tariff id the interactor holds. showAdvantageousTariff
 * is the entry point: it rebuilds the list, marks the cheapest tariff, expands the sheet and
 * scrolls to the selected tariff, and only then starts collecting calculation state and order
 * events. Each calculation update rebuilds the whole list through reloadTariffs and shows it
 * again. Order events either scroll to a newly selected tariff or refresh the fastest details
 * panel. The entry list and the set of selected fastest ids are state shared by these paths, and
 * collection stops on detach or close.
 */
package tariffs.presentation

import android.os.Bundle
import app.analytics2.RatingAnalytics
import app.city.settings.CurrencyResolver
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.price.NumberFormatter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.core.view.DeeplinkParser
import app.helpers.categoryName
import logging.Logger
import app.main.MainScreenView
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.requests.ImageUrlBuilder
import app.settings.AppPreferences
import app.tariff.TariffPrice
import tariffs2.TariffsInteractor
import app.theme.TariffPriceFactory
import app.util.collections.replaceAll
import city.config.FractionAmount
import city.config.ShareAmount
import com.zennomex.R
import com.zennomex.feature.tariffs.domain.entity.AdditionalParams
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.domain.entity.FastestDetailedTariff
import com.zennomex.feature.tariffs.domain.entity.TariffCard
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType
import kotlin.math.pow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import order.changes.OrderField
import app.pricing.PricingState
import preparing.PreparingOrderCalculation
import preparing.PreparingOrderWithChanges
import tariffs.fastest.TariffInFastestViewData
import tariffs.presentation.screen.TariffsScreen
import tariffs.pricing.PriceModificatorFactory
import tariffs.pricing.PriceModificatorSelector
import app.tariffs.order.TariffComparator
import tgf.core.constants.TGFService
import tgf.core.constants.TariffCategory
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.tariffs.domain.entity.TariffEntity

class TariffsPresenter(
    private val globalMainPresenter: MainScreenView,
    private val tariffsInteractor: TariffsInteractor,
    private val orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val resourceUtils: ResourceProvider,
    private val fastestRideAnalytics: RatingAnalytics,
    private val deeplinkUtils: DeeplinkParser,
    private val appPrefs: AppPreferences,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val priceFormat: PriceFormatter,
    private val currencyHelper: CurrencyResolver,
    private val logger: Logger,
) : BasePresenter<TariffsScreen>(), TariffsView {

    /**
     * Handle of the calculation-state collection; replaced on each subscribe and cancelled by
     * cancelJobs.
     */
    private var calculationJob: Job? = null
    /**
     * Handle of the order-event collection, started and cancelled together with calculationJob.
     */
    private var orderJob: Job? = null
    /**
     * Entries in display order; their indices are the positions passed to scrollToTariff, and
     * reloadTariffs refills this same object that is handed to showTariffs.
     */
    private val detailedTariffs = arrayListOf<DetailedTariff>()
    /**
     * Ids of the selected fastest options, copied from the preparing order's selectedOptionIds in
     * reloadTariffs and on FASTEST_TARIFF_IDS events; a null value becomes an empty set.
     */
    private var fastestTariffIds: Set<Int> = emptySet()

    /**
     * Only resets the fastest-tariff preference; collection does not start here but in
     * showAdvantageousTariff, and only when that call finds tariffs.
     */
    override fun attachView(view: TariffsScreen, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        appPrefs.isFastestTariffSelected = false
    }

    /**
     * Stops both collections, so after a reattach nothing updates until showAdvantageousTariff
     * runs again.
     */
    override fun detachView(view: TariffsScreen) {
        super.detachView(view)
        cancelJobs()
    }

    override fun collapseDetails() {
        presenterView?.collapseSheet()
    }

    private fun subscribeToInteractors() {
        // Both flows are collected in the presenter's scope; the jobs are kept so detach and close
        // can cancel them. Earlier jobs are cancelled first, so a repeated call does not duplicate them.
        cancelJobs()
        calculationJob = preparingOrderInteractor.calculation.state.onEach(::onCalculationStateChange).launchIn(this)
        orderJob = orderInteractor.observeOrderEvents().onEach(::onPreparingOrderChanged).launchIn(this)
    }

    private fun cancelJobs() {
        calculationJob?.cancel()
        orderJob?.cancel()
    }

    /**
     * Demand types open their sheets, cashback opens the cashback details, and the two
     * disabled-cashback types show text giving the reason; any other type does nothing. tariffId
     * is not read.
     */
    override fun onPriceModificatorClick(priceModificator: PriceModificatorEntity, tariffId: Int) {
        when (priceModificator.type) {
            PriceModificatorType.LOW_DEMAND -> presenterView?.showLowDemandSheet()
            PriceModificatorType.HIGH_DEMAND -> presenterView?.showHighDemandSheet()
            PriceModificatorType.CASHBACK -> showCashback()
            PriceModificatorType.CASHBACK_DISABLED_DISCOUNT -> {
                presenterView?.setDescription(
                    resourceUtils.getString(R.string.cashback_disabled_details_descriptionby_discounts)
                )
            }
            PriceModificatorType.CASHBACK_DISABLED_PARTIAL_PAYMENT -> {
                presenterView?.setDescription(
                    resourceUtils.getString(R.string.cashback_disabled_details_descriptionby_bonuses)
                )
            }
            else -> {}
        }
    }

    /**
     * An id the interactor cannot resolve is ignored without feedback.
     */
    override fun selectTariff(tariffId: Int) {
        val calculatedTariff = tariffsInteractor.getTariffById(tariffId) ?: return
        preparingOrderInteractor.selectTariff(calculatedTariff)
    }

    /**
     * With an empty list nothing is shown and no collection starts; a null id leaves every
     * hasCheapPrice false.
     */
    override fun showAdvantageousTariff(advantageousTariffId: Int?) {
        reloadTariffs()
        if (detailedTariffs.isNotEmpty()) {
            // Only this call sets the flag; each later reloadTariffs rebuilds the entries with
            // hasCheapPrice false.
            detailedTariffs.forEach { it.hasCheapPrice = it.tariffId == advantageousTariffId }
            presenterView?.apply {
                expandSheet()
                showTariffs(detailedTariffs)
                val selectedTariffId = preparingOrderInteractor.preparingOrder.tariff.id
                // Falls back to the first row when the selected tariff is not in the list; for
                // example, selected id 9 with entry ids [3, 5] scrolls to position 0.
                val selectedTariffPosition = detailedTariffs
                    .indexOfFirst { it.tariffId == selectedTariffId }
                    .takeIf { it != INVALID_INDEX }
                    ?: 0

                // Jumps without animation, unlike the animated scrolls that follow order events.
                scrollToTariff(selectedTariffPosition, smoothScroll = false)
            }
            subscribeToInteractors()
        }
    }

    /**
     * Checking adds a tariff only when it is available. An empty flag map, meaning no calculator
     * yet, lets any id through; otherwise the id must map to true. With flags {3: true, 5: false},
     * checking 5 or an unknown 7 returns without selecting or logging. Unchecking always calls
     * setTariffId and logs.
     */
    override fun onTariffChecked(tariffId: Int, isChecked: Boolean) {
        if (isChecked) {
            val tariffFlags = preparingOrderInteractor
                .calculation
                .getTariffFlags(tariffsInteractor.tariffIds.toSet())
            val tariffNotAvailable = tariffFlags.isNotEmpty() && tariffFlags[tariffId] != true
            if (tariffNotAvailable) return
            preparingOrderInteractor.selectTariffById(tariffId)
            fastestRideAnalytics.logTariffAction(
                "add_tariff",
                tariffId,
                fastestTariffIds.toMutableSet(),
                preparingOrderInteractor.calculation
            )
        } else {
            preparingOrderInteractor.setTariffId(tariffId)
            fastestRideAnalytics.logTariffAction(
                "remove_tariff",
                tariffId,
                fastestTariffIds.toMutableSet(),
                preparingOrderInteractor.calculation
            )
        }
    }

    /**
     * Unlike detachView, this also hands control to the main screen's driver search and resets the
     * fastest preference.
     */
    override fun onClose() {
        globalMainPresenter.showSearchingDriver()
        appPrefs.isFastestTariffSelected = false
        cancelJobs()
    }

    /**
     * Reads the entries from the last reloadTariffs and takes the first fastest one; when there is
     * none, the summary is built over no groups.
     */
    private fun showFastestTariffs() {
        val fastestTariff = detailedTariffs
            .filterIsInstance<FastestDetailedTariff>()
            .firstOrNull()
        val tariffCards = fastestTariff?.fastestTariffGroups ?: emptyList()
        val priceSummary = PriceModificatorSelector.buildPriceSummary(
            resourceUtils,
            priceFormat,
            tariffCards,
            fastestTariffIds
        )
        val priceModificators = PriceModificatorSelector.buildPriceModificators(
            resourceUtils,
            priceFormat,
            preparingOrderInteractor.calculation,
            tariffsInteractor.tariffIds.toSet(),
            fastestTariffIds,
        )
        // Every group id goes as fastestTariffIds and only the selected ones as
        // animatingTariffIds; priceInfo is always null on this path.
        presenterView?.showTariffDetails(
            cityId = preparingOrderInteractor.preparingOrder.cityId,
            service = preparingOrderInteractor.preparingOrder.service,
            priceSummary = priceSummary,
            fastestTariffIds = tariffCards.map { it.tariff.id }.toSet(),
            animatingTariffIds = fastestTariffIds,
            priceInfo = null,
            priceModificators = priceModificators,
        )
    }

    /**
     * Converts the city rate to percent, e.g. 0.05 becomes 5.0. When no city area rule matches the
     * order's payment type, nothing is shown.
     */
    private fun showCashback() {
        val cashbackRate = (citySettingsInteractor.getSettings()?.cashbackRate ?: 0.0) * 100
        val hasCashbackRate = cashbackRate > 0
        // The elvis binds tighter than &&, so a missing setting counts as accrual not allowed; a
        // rate of zero disables cashback whatever the setting.
        val isCashbackEnabled = hasCashbackRate && citySettingsInteractor.getSettings()?.isBonusAccrualAllowed ?: false
        val rules = crossCitySettingsInteractor.getCityAreas(preparingOrderInteractor.getSelectedAddressIndex())
        val selectedPayment = rules.firstOrNull { it.payment == preparingOrderInteractor.preparingOrder.payment.paymentType }
            ?: return
        // Example: a rule cashbackPercent of 0.03 with an enabled rate of 5.0 gives 3.0 + 5.0 =
        // 8.0; with cashback disabled it stays 3.0.
        val bonusPercent = selectedPayment.cashbackPercent * 100 + (if (isCashbackEnabled) cashbackRate else 0.0)
        // The city ratio is scaled the same way, e.g. 0.1 gives 10.0.
        val bonusRatio = (citySettingsInteractor.getCityRatio(preparingOrderInteractor.getSelectedAddressIndex()) * 100).toDouble()
        // Ten to the power of the currency's price precision, e.g. precision 2 gives 100; a
        // missing currency or a precision of 0 or less gives 1.
        val maxAccuracy = currencyHelper.defaultCurrency()
            ?.pricePrecision
            ?.takeIf { it > 0 }
            ?.toDouble()
            ?.let { 1.0 * 10.0.pow(it) }
            ?.toInt()
            ?: 1
        presenterView?.setCashbackInfo(
            bonusPercent,
            bonusRatio,
            priceFormat.formatPrice(maxAccuracy),
            cashbackRate,
            hasCashbackRate,
            isCashbackEnabled
        )
    }

    /**
     * The list is built for the service of the currently selected tariff, falling back to TAXI
     * when the interactor cannot resolve that tariff.
     */
    private fun reloadTariffs() {
        val currentTariffGroup = preparingOrderInteractor.preparingOrder.tariff.id
        val currentTariff = tariffsInteractor.getTariffById(currentTariffGroup)
        val service = currentTariff?.service ?: TGFService.TAXI

        val tariffs = tariffsInteractor.getTariffs(
            service = service,
            comparator = TariffComparator(tariffsInteractor)
        )

        val priceCalculation = preparingOrderInteractor.calculation
        // Refreshed before the list is built, so its fastest modificators and groups use the same
        // ids as the details panel.
        fastestTariffIds = preparingOrderInteractor.preparingOrder.selectedOptionIds.orEmpty()

        // Each fastest tariff becomes a combined entry; every other tariff becomes a detailed
        // entry priced from the current calculation, which may have no price for it.
        val newTariffs = tariffs
            .map { tariff ->
                if (tariffsInteractor.isFastestTariff(tariff.id)) {
                    // None of the arguments depend on the tariff, so every fastest entry gets the
                    // same modificators.
                    val priceModificators = PriceModificatorSelector.buildPriceModificators(
                        resourceUtils = resourceUtils,
                        priceFormat = priceFormat,
                        calculation = priceCalculation,
                        availableFastestTariffIds = tariffsInteractor.tariffIds.toSet(),
                        selectedFastestTariffIds = fastestTariffIds
                    )
                    // High demand wins when both demand types are present.
                    val demand = when {
                        priceModificators.any { it.type == PriceModificatorType.HIGH_DEMAND } -> R.drawable.ic_high_demand_16dp
                        priceModificators.any { it.type == PriceModificatorType.LOW_DEMAND } -> R.drawable.ic_low_demand
                        else -> null
                    }
                    createFastestTariff(
                        priceCalculation = priceCalculation,
                        commonPriceModificators = priceModificators,
                        demandStatusIconRes = demand
                    )
                } else {
                    createDetailedTariff(
                        tariffId = tariff.id,
                        tariffDetails = tariff,
                        tariffPrice = priceCalculation.getTariffPrice(tariff.id),
                        orderBonuses = preparingOrderInteractor.preparingOrder.bonuses
                    )
                }
            }
        // Contents are swapped only after the whole new list is built, so an exception while
        // mapping leaves the previous entries.
        detailedTariffs.replaceAll(newTariffs)

        // The details panel is refreshed only while the selected tariff is a fastest one.
        if (tariffsInteractor.isFastestTariff(currentTariffGroup)) {
            showFastestTariffs()
        }
    }

    /**
     * Builds one entry for a regular tariff. A null tariffPrice gives isPriceAvailable false,
     * totalPrice 0, no demand icon and no price modificators.
     */
    private fun createDetailedTariff(
        tariffId: Int,
        tariffDetails: TariffEntity,
        tariffPrice: TariffPrice?,
        orderBonuses: BonusesInfo?,
    ): DetailedTariff {
        // Same precedence as buildPriceModificators: high demand is checked before low.
        val demandStatusIconRes = when {
            tariffPrice?.isHighDemand == true -> R.drawable.ic_high_demand_16dp
            tariffPrice?.isLowDemand == true -> R.drawable.ic_low_demand
            else -> null
        }
        val priceModificators = buildPriceModificators(tariffPrice)
        emptyHolder()
        // When the city has no value, INVALID_VALUE (-1) is passed as the image group.
        val tariffImageUrlWrapper = ImageUrlBuilder.carThemeImage(
            imageGroup = crossCitySettingsInteractor.getCityValueOrNull(tariffDetails.cityId) ?: INVALID_VALUE,
            imageId = tariffDetails.imgId
        )
        val tariffCards = buildTariffCards(tariffDetails)
        val priceInfo = TariffPriceFactory.buildPrice(
            tariffPrice,
            orderBonuses,
            priceFormat
        )
        // City and service come from the order's selected tariff, not from tariffDetails, so every
        // regular entry carries the same pair.
        val cityId = preparingOrderInteractor.preparingOrder.tariff.cityId
        val service = preparingOrderInteractor.preparingOrder.tariff.service
        // hasCheapPrice always starts false; tabName is null when the tariff has no category.
        return DetailedTariff(
            cityId = cityId,
            tariffId = tariffId,
            service = service,
            title = tariffDetails.name,
            description = tariffDetails.description,
            carsDescription = null,
            oldPriceLabel = priceInfo.oldPrice,
            carImage = tariffImageUrlWrapper,
            priceModificators = priceModificators,
            tariffCards = tariffCards,
            isPriceAvailable = tariffPrice != null,
            totalPrice = tariffPrice?.price ?: 0,
            isFixedPrice = tariffPrice?.isFixedPrice == true,
            callOutViewText = null,
            callOutViewIcon = null,
            callOutViewVisibility = false,
            hasCheapPrice = false,
            priceLabel = priceInfo.totalPrice,
            demandStatusIconRes = demandStatusIconRes,
            additionalParams = buildAdditionalParams(tariffDetails),
            tabName = tariffDetails.category?.categoryName()?.let { resourceUtils.getString(it) },
        )
    }

    /**
     * The local fastestTariffIds holds every tariff id of the interactor and shadows the field,
     * while buildTariffGroups still reads the field for the selection. Total 0, price available
     * and fixed price are constant here; the label is the summary over the groups.
     */
    private fun createFastestTariff(
        priceCalculation: PreparingOrderCalculation,
        commonPriceModificators: List<PriceModificatorEntity>,
        demandStatusIconRes: Int?
    ): FastestDetailedTariff {
        val fastestTariffIds = tariffsInteractor.tariffIds
        val tariffGroups = buildTariffGroups(
            tariffIds = fastestTariffIds,
            priceCalculation = priceCalculation,
        )
        // Reads selectedOptionIds directly; reloadTariffs copies the same value into the field
        // before calling this.
        val priceSummary = PriceModificatorSelector.buildPriceSummary(
            resourceUtils = resourceUtils,
            priceFormat = priceFormat,
            tariffs = tariffGroups,
            selectedTariffs = preparingOrderInteractor.preparingOrder.selectedOptionIds.orEmpty()
        )
        val name = resourceUtils.getString(R.string.tariff_detail_fastest_title)
        val shortDescription = resourceUtils.getString(R.string.tariff_detail_fastest_subtitle)
        return FastestDetailedTariff(
            cityId = preparingOrderInteractor.getSelectedAddressIndex(),
            service = preparingOrderInteractor.getService(),
            title = name,
            description = null,
            carsDescription = shortDescription,
            tariffCards = emptyList(),
            fastestTariffGroups = tariffGroups,
            totalPrice = 0,
            oldPriceLabel = null,
            carImage = null,
            commonPriceModificators = commonPriceModificators,
            demandStatusIconRes = demandStatusIconRes,
            isPriceAvailable = true,
            isFixedPrice = true,
            priceLabel = priceSummary,
        )
    }

    /**
     * One view item per id, in the given order; ids the interactor cannot resolve are dropped.
     */
    private fun buildTariffGroups(
        tariffIds: List<Int>,
        priceCalculation: PreparingOrderCalculation?,
    ): List<TariffInFastestViewData> {
        // Null only without a calculation, which marks every group available. With a calculation
        // but no calculator the map is empty, so every group is unavailable, unlike
        // onTariffChecked, where an empty map allows any id.
        val tariffFlags = priceCalculation?.getTariffFlags(tariffIds.toSet())

        return tariffIds
            .mapNotNull { tariffId ->
                val tariff = tariffsInteractor.getTariffById(tariffId) ?: return@mapNotNull null
                TariffInFastestViewData.create(
                    tariff = tariff,
                    selectedFastestTariffIds = fastestTariffIds,
                    calculationData = priceCalculation,
                    preparingOrderInteractor = preparingOrderInteractor,
                    crossCitySettingsInteractor = crossCitySettingsInteractor,
                    tariffsInteractor = tariffsInteractor,
                    priceFormat = priceFormat,
                    resourceUtils = resourceUtils,
                    isPinEtaEnabled = false,
                    isAvailable = tariffFlags == null || tariffFlags[tariffId] == true,
                )
            }
    }

    /**
     * At most one demand modificator, high before low, then at most one cashback modificator
     * chosen by the amount's type; e.g. high demand plus a ShareAmount yields two entries.
     */
    private fun buildPriceModificators(
        tariffPrice: TariffPrice?
    ): List<PriceModificatorEntity> {
        val modificators = mutableListOf<PriceModificatorEntity>()
        if (tariffPrice != null && tariffPrice.isHighDemand) {
            modificators += PriceModificatorFactory.createHighDemandModificator(resourceUtils)
        } else if (tariffPrice != null && tariffPrice.isLowDemand) {
            modificators += PriceModificatorFactory.createLowDemandModificator(resourceUtils)
        }

        when (val cashback = tariffPrice?.cashback) {
            is ShareAmount -> {
                modificators += PriceModificatorFactory.createCashback(resourceUtils, priceFormat, cashback)
            }
            is FractionAmount -> {
                modificators += PriceModificatorFactory.createSberSpasibo(resourceUtils, cashback)
            }
            null -> Unit
        }

        return modificators
    }

    /**
     * Only GRUZ-category tariffs get parameters, and each value above zero adds one entry in the
     * order of the checks below. For example, liftingTons 1.5 and seatsCount 2 with every other
     * value 0 give two entries, lifting then passengers.
     */
    private fun buildAdditionalParams(tariffDetails: TariffEntity): List<AdditionalParams> =
        buildList {
            if (tariffDetails.category == TariffCategory.GRUZ) {
                if (tariffDetails.depth > 0.0) {
                    add(
                        AdditionalParams(
                            name = resourceUtils.getString(R.string.tariff_detail_volume),
                            value = resourceUtils.getFormattedString(
                                R.string.volume_cubic_meters,
                                NumberFormatter.formatDecimal(tariffDetails.depth),
                            )
                        )
                    )
                }
                if (tariffDetails.liftingTons > 0.0) {
                    add(
                        AdditionalParams(
                            name = resourceUtils.getString(R.string.tariff_detail_lifting),
                            value = resourceUtils.getFormattedString(
                                R.string.weight_tons,
                                NumberFormatter.formatDecimal(tariffDetails.liftingTons),
                            )
                        )
                    )
                }
                if (tariffDetails.length > 0.0) {
                    add(
                        AdditionalParams(
                            name = resourceUtils.getString(R.string.tariff_detail_length),
                            value = resourceUtils.getFormattedString(
                                R.string.distance_meters,
                                NumberFormatter.formatDecimal(tariffDetails.length),
                            )
                        )
                    )
                }
                if (tariffDetails.height > 0.0) {
                    add(
                        AdditionalParams(
                            name = resourceUtils.getString(R.string.tariff_detail_height),
                            value = resourceUtils.getFormattedString(
                                R.string.distance_meters,
                                NumberFormatter.formatDecimal(tariffDetails.height),
                            )
                        )
                    )
                }
                if (tariffDetails.width > 0.0) {
                    add(
                        AdditionalParams(
                            name = resourceUtils.getString(R.string.tariff_detail_width),
                            value = resourceUtils.getFormattedString(
                                R.string.distance_meters,
                                NumberFormatter.formatDecimal(tariffDetails.width),
                            )
                        )
                    )
                }
                if (tariffDetails.seatsCount > 0) {
                    add(
                        AdditionalParams(
                            name = resourceUtils.getString(R.string.tariff_detail_passengers),
                            value = tariffDetails.seatsCount.toString(),
                        )
                    )
                }
            }
        }

    private fun buildTariffCards(tariff: TariffEntity): List<TariffCard> = emptyList()

    // Never instantiated, so this always yields null.
    private fun emptyHolder(): EmptyHolder? = null

    /**
     * The emitted state is ignored; the list is rebuilt from preparingOrderInteractor.calculation
     * and shown in full.
     */
    private fun onCalculationStateChange(@Suppress("UNUSED_PARAMETER") state: PricingState) {
        reloadTariffs()
        presenterView?.showTariffs(detailedTariffs)
    }

    /**
     * A single event can carry both changes; the tariff change is handled first.
     */
    private fun onPreparingOrderChanged(order: PreparingOrderWithChanges) {
        if (order.changes.contains(OrderField.TARIFF)) {
            val selectedTariffId = order.order.tariff.id

            val selectedTariffPosition = detailedTariffs
                .indexOfFirst { it.tariffId == selectedTariffId }

            // -1 means the selected tariff has no entry, e.g. it belongs to another service than
            // the list was built for, so the list is rebuilt for the new selection before
            // scrolling.
            val cutSelector = selectedTariffPosition == -1
            if (cutSelector) {
                reloadTariffs()
                presenterView?.showTariffs(detailedTariffs)
                val updatedTariffPosition = detailedTariffs
                    .indexOfFirst { it.tariffId == selectedTariffId }

                // Still absent after the rebuild means no scroll.
                if (updatedTariffPosition != -1) {
                    presenterView?.scrollToTariff(updatedTariffPosition, smoothScroll = true)
                }
            } else {
                presenterView?.scrollToTariff(selectedTariffPosition, smoothScroll = true)
            }
        }
        // Refreshes the field and the details panel without rebuilding the list.
        if (order.changes.contains(OrderField.FASTEST_TARIFF_IDS)) {
            fastestTariffIds = preparingOrderInteractor.preparingOrder.selectedOptionIds.orEmpty()
            showFastestTariffs()
        }
    }

    /** Whether each tariff has a price for the order; empty while no calculation is ready. */
    private fun PreparingOrderCalculation.getTariffFlags(tariffIds: Set<Int>): Map<Int, Boolean> =
        if (getTariffCalculator() == null) emptyMap() else tariffIds.associateWith(::isTariffAvailableForOrder)

    private class EmptyHolder

    private companion object {
        /**
         * Matches the -1 that indexOfFirst returns when nothing matches.
         */
        private const val INVALID_INDEX = -1
        /**
         * Image group passed when the city has no value.
         */
        private const val INVALID_VALUE = -1
    }
}
