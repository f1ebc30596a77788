/*
 * Presents the tariff cards for the order being prepared and keeps them in step with that order
 * and its price calculation. Each reload takes the tariffs in the category of the selected tariff,
 * sorted by TariffOrderComparator. It maps each one to a card: supported ids become a fastest card
 * built from groups of available tariffs, and all others become a regular card with price, demand
 * icon, modifiers and cargo parameters. The cards live in detailedTariffs, and fastestTariffIds is
 * copied from the order; the handlers read and rebuild both. showAdvantageousGroup does the first
 * load and then subscribes to the calculation state flow and the order event flow, and detaching
 * the view or showProgress cancels those subscriptions. Taps from the view change the tariff
 * through the preparing order interactor, and the interactor is the source the reloads read from.
 */
package app.zalvonia

import android.os.Bundle
import app.analytics2.TariffEventTracker
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.city.PercentAmount
import app.city.ProportionalAmount
import app.core3.ResourceProvider
import app.device.NumberFormatter
import app.device.PriceFormatter
import app.informationscreen.di.OrderService
import app.log.TaggedLogger
import app.main2.MainScreenView
import app.order.helpers.TariffCategoryLabels
import app.order.preparing.PreparingOrderInteractor
import app.order2.OrderField
import app.payment.data.ImageUrlProvider
import app.settings.AppPreferences
import app.resids.BasePresenter
import app.tariff.calculation.TariffPrice
import app.tariff.fastest.TariffInFastestViewData
import tariffs2.TariffsInteractor
import app.tariffs.pager.TariffsView
import app.ui.util.DeeplinkUtils
import com.zennomex.R
import com.zennomex.feature.tariffs.domain.entity.AdditionalParams
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.domain.entity.FastestDetailedTariff
import com.zennomex.feature.tariffs.domain.entity.TariffCard
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import price.modificator.PriceModificatorFactory
import price.modificator.TariffPriceModificators
import presentation.TariffPriceMapper
import tariffs.sorting.TariffOrderComparator
import tgf.core.constants.TariffCategory
import app.calculation2.CalculationState
import app.order.calculation2.PreparingOrderCalculation
import preparing.PreparingOrderWithChanges
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.tariffs.domain.entity.TariffEntity
import util.replaceWith

/**
 * The overridden callbacks below come from BasePresenter and TariffPriceView. launchIn(this) in
 * subscribeToFlows needs the presenter itself to be a coroutine scope, so both flow collections
 * run in the presenter's scope.
 */
class TariffsPresenter(
    private val globalMainPresenter: MainScreenView,
    private val tariffsInteractor: TariffsInteractor,
    private val orderInteractor: OrderService,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val resourceUtils: ResourceProvider,
    private val fastestRideAnalytics: TariffEventTracker,
    private val deeplinkUtils: DeeplinkUtils,
    private val appPrefs: AppPreferences,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val priceFormat: PriceFormatter,
    private val logger: TaggedLogger,
) : BasePresenter<TariffsView>(), TariffPriceView {

    /**
     * These are handles for the two flow collections started in subscribeToFlows. They are null
     * until the first subscription, and cancelling through a null handle does nothing.
     */
    private var calculationJob: Job? = null
    private var preparingOrderJob: Job? = null

    /**
     * These are the cards currently shown, in display order. reloadTariffs replaces the whole
     * list, and its indices are the positions passed to scrollToPosition.
     */
    private val detailedTariffs = mutableListOf<DetailedTariff>()
    /**
     * Holds the tariff ids chosen for the fastest ride, copied from the order, and is empty when
     * the order has none. It is read when building fastest modifiers, fastest groups and analytics
     * events.
     */
    private var fastestTariffIds: Set<Int> = emptySet()

    /**
     * Besides showing the message, this clears the stored fastest-selection flag and stops both
     * flow collections, so no reload runs until showAdvantageousGroup subscribes again.
     */
    override fun showProgress() {
        globalMainPresenter.showNoDriversMessage()
        appPrefs.fastestTariffSelected = false
        cancelSubscriptions()
    }

    /**
     * Each attach starts with the fastest-tariff flag cleared in preferences. Nothing is loaded
     * here; the list is loaded by showAdvantageousGroup.
     */
    override fun attachView(view: TariffsView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        appPrefs.fastestTariffSelected = false
    }

    /**
     * Collections are stopped on detach so that flow events no longer rebuild cards once the view
     * has left.
     */
    override fun detachView(view: TariffsView) {
        super.detachView(view)
        cancelSubscriptions()
    }

    override fun hideProgress() {
        view?.showContent()
    }

    /**
     * The fields keep pointing at the cancelled jobs afterwards, and subscribeToFlows overwrites
     * them with new ones.
     */
    private fun cancelSubscriptions() {
        calculationJob?.cancel()
        preparingOrderJob?.cancel()
    }

    /**
     * Refreshes only the fastest header and not the list. The price range comes from the groups of
     * the first FastestDetailedTariff in detailedTariffs, and the modifiers come from the current
     * calculation. With no fastest card, topTariffs is empty and the range is formatted from an
     * empty group list.
     */
    private fun updateFastestTariffView() {
        val fastestInfo = detailedTariffs.filterIsInstance<FastestDetailedTariff>()
            .firstOrNull()
        val topTariffs = fastestInfo?.fastestTariffGroups.orEmpty()

        val fastestTariffPriceRange = TariffPriceModificators
            .formatPriceRange(resourceUtils, priceFormat, topTariffs, fastestTariffIds)

        val preparingCalculation = preparingOrderInteractor.calculation
        val preparingModificators = TariffPriceModificators
            .buildPriceModificators(
                resourceUtils,
                preparingCalculation,
                tariffsInteractor.availableTariffIds.toSet(),
                fastestTariffIds,
            )

        view?.apply {
            showTariffs(
                preparingOrderInteractor.order.groupId,
                preparingOrderInteractor.order.service,
                fastestTariffPriceRange,
                topTariffs.map { it.tariff.id }.toSet(),
                fastestTariffIds,
                null,
                preparingModificators
            )
        }
    }

    /**
     * Builds a regular card for one tariff. A null tariffPrice means the calculation has no price
     * for it. In that case hasPrice is false, discount is 0, cheap is false, and the card has no
     * demand icon and no price modifiers.
     */
    private fun createDetailedTariff(
        tariffId: Int,
        tariff: TariffEntity,
        tariffPrice: TariffPrice?,
        originalOrderInfo: BonusesInfo,
    ): DetailedTariff {
        // High demand wins when both flags are set, which matches the order of checks in
        // buildPriceModificators.
        val demandStatusIcon = when {
            tariffPrice?.isHighDemand == true -> R.drawable.ic_high_demand_16dp
            tariffPrice?.isLowDemand == true -> R.drawable.ic_low_demand
            else -> null
        }

        val cityId = placeholder()

        // The image city comes from cross-city settings for the tariff's own city, and -1 is
        // passed when none is returned.
        val cityForImageDownload = crossCitySettingsInteractor.getImageCityId(tariff.cityId) ?: -1
        val pickedImage = ImageUrlProvider.getThemeCarImage(cityForImageDownload, tariff.imageId)
        val price = TariffPriceMapper.buildPrice(tariffPrice, originalOrderInfo, priceFormat)

        // Group and service are taken from the preparing order, not from the tariff. As a result,
        // every regular card built in one reload carries the same group and service.
        return DetailedTariff(
            tariffId,
            preparingOrderInteractor.preparingOrder.tariff.groupId,
            preparingOrderInteractor.preparingOrder.tariff.service,
            tariff.name,
            tariff.shortDescription,
            longDescription = null,
            oldPrice = price.oldPrice,
            icon = pickedImage,
            priceModificators = buildPriceModificators(tariffPrice),
            cardList = buildTariffCards(tariff),
            hasPrice = tariffPrice != null,
            discountPercents = tariffPrice?.discountPercents ?: 0,
            hasCheapPrice = tariffPrice?.isCheap ?: false,
            null,
            null,
            false,
            additionalParameters = buildAdditionalParams(tariff),
            categoryName = tariff.category?.let {
                resourceUtils.getString(TariffCategoryLabels.getCategoryName(it))
            },
            finalPrice = price.totalPrice,
            demandStatusIcon = demandStatusIcon
        )
    }

    private fun placeholder(): Placeholder? = null

    /**
     * Builds the fastest card. Its title and subtitle are fixed strings, it has no icon, old price
     * or extra parameters, and it stays visible when no drivers are found. Its groups come from
     * the available tariff ids that getTariff can resolve.
     */
    private fun createFastestDetailedTariff(
        preparingOrderCalculation: PreparingOrderCalculation,
        fastestModificators: List<PriceModificatorEntity>,
        demandStatusIcon: Int?,
    ): FastestDetailedTariff {
        val tariffGroups = buildTariffGroups(tariffsInteractor.availableTariffIds, preparingOrderCalculation)

        // This range reads the fastest ids straight from the order, while the groups above read
        // the fastestTariffIds field.
        val fastestTariffPriceRange =
            TariffPriceModificators
                .formatPriceRange(
                    resourceUtils,
                    priceFormat,
                    tariffGroups,
                    preparingOrderInteractor.order.fastestTariffIds ?: setOf()
                )

        val fastestTariff = FastestDetailedTariff(
            tariffGroups,
            preparingOrderInteractor.tariffId,
            preparingOrderInteractor.service,
            resourceUtils.getString(R.string.tariff_detail_fastest_title),
            resourceUtils.getString(R.string.tariff_detail_fastest_subtitle),
            longDescription = null,
            oldPrice = null,
            icon = null,
            priceModificators = fastestModificators,
            additionalParameters = emptyList(),
            demandStatusIcon = demandStatusIcon,
            showDespiteNoDrivers = true,
            0,
            true,
            isSelected = false,
            fastestTariffRange = fastestTariffPriceRange
        )

        return fastestTariff
    }

    /**
     * Keeps the input order and drops any id that getTariff cannot resolve. With a null
     * calculation the availability map is null and every group is marked cheap. Otherwise a tariff
     * is cheap only when its entry is true, so a missing entry counts as not cheap. For example,
     * the map {3: true, 5: false} with ids [3, 5, 7] gives cheap values true, false and false.
     */
    private fun buildTariffGroups(
        tariffIds: List<Int>,
        preparingOrderCalculation: PreparingOrderCalculation?,
    ): List<TariffInFastestViewData> {
        val tariffIdCheapnessMap = preparingOrderCalculation?.getTariffAvailability(tariffIds.toSet())
        val tariffGroups = mutableListOf<TariffInFastestViewData>()
        for (tariffId in tariffIds) {
            var fastestViewData = tariffsInteractor.getTariff(tariffId)?.let { tariff ->
                TariffInFastestViewData.create(
                    tariff,
                    fastestTariffIds,
                    preparingOrderCalculation,
                    preparingOrderInteractor,
                    crossCitySettingsInteractor,
                    tariffsInteractor,
                    priceFormat,
                    resourceUtils,
                    showDemandValue = false,
                    isCheap = tariffIdCheapnessMap?.get(tariffId) == true || tariffIdCheapnessMap == null,
                )
            }
            if (fastestViewData != null) {
                tariffGroups.add(fastestViewData)
            }
        }
        return tariffGroups
    }

    /**
     * The order of steps matters. fastestTariffIds is refreshed from the order before the list is
     * rebuilt, so the fastest card built inside the factory and the header update at the end use
     * the same set of ids.
     */
    private fun reloadTariffs() {
        // The category of the currently selected tariff decides which tariffs are listed. If the
        // selected tariff cannot be resolved, TAXI is used.
        val preparingOrder = preparingOrderInteractor.order
        val tariff = tariffsInteractor.getTariff(preparingOrder.tariff.tariffId)
        val preparingCalculation = preparingOrderInteractor.calculation
        // Maps each tariff entity to a card. Every supported id becomes a fastest card built from
        // the same calculation and ids, so several supported tariffs in one category would each
        // yield a card with the same content.
        val detailedTariffFactory = { tariffEntity: TariffEntity ->
            when {
                tariffsInteractor.isSupported(tariffEntity.id) -> {
                    val fastestModificators = TariffPriceModificators
                        .buildPriceModificators(
                            resourceUtils,
                            preparingCalculation,
                            tariffsInteractor.availableTariffIds.toSet(),
                            fastestTariffIds,
                        )

                    // The fastest card's demand icon comes from the combined modifiers: high
                    // demand is checked first, then low demand, and otherwise there is no icon.
                    val demandStatusIcon = when {
                        fastestModificators.any { it.type === PriceModificatorType.HIGH_DEMAND } -> R.drawable.ic_high_demand_16dp
                        fastestModificators.any { it.type === PriceModificatorType.LOW_DEMAND } -> R.drawable.ic_low_demand
                        else -> null
                    }
                    createFastestDetailedTariff(preparingCalculation, fastestModificators, demandStatusIcon)
                }

                else -> createDetailedTariff(
                    tariffEntity.id,
                    tariffEntity,
                    preparingCalculation.getCalculationForTariff(tariffEntity.id),
                    preparingOrderInteractor.preparingOrder.bonusesInfo,
                )
            }
        }

        fastestTariffIds = preparingOrderInteractor.order.fastestTariffIds ?: setOf()

        // The comparator decides card positions, and therefore the indices that the scroll calls
        // later look up.
        detailedTariffs.replaceWith(
            tariffsInteractor.getTariffsByCategory(
                tariff?.category ?: TariffCategory.TAXI,
                comparator = TariffOrderComparator(tariffsInteractor),
            ).map(detailedTariffFactory)
        )

        // The header is refreshed only when the selected tariff itself is supported. Otherwise the
        // fastest header is left as it was.
        if (tariffsInteractor.isSupported(preparingOrder.tariff.tariffId)) {
            updateFastestTariffView()
        }
    }

    /**
     * Adds at most one demand modifier, with high checked before low, and then at most one bonus
     * modifier chosen by the type of the bonuses. A percent amount gives cashback, and a
     * proportional amount gives the other bonus kind. A null price or null bonuses add nothing.
     * For example, high and low demand both true with a PercentAmount gives [high demand,
     * cashback].
     */
    private fun buildPriceModificators(tariffPrice: TariffPrice?): List<PriceModificatorEntity> {
        val result = mutableListOf<PriceModificatorEntity>()
        if (tariffPrice != null) {
            when {
                tariffPrice.isHighDemand -> {
                    result.add(PriceModificatorFactory.createHighDemand(resourceUtils))
                }

                tariffPrice.isLowDemand -> {
                    result.add(PriceModificatorFactory.createLowDemand(resourceUtils))
                }
            }
            when (val bonuses = tariffPrice.bonuses) {
                is PercentAmount -> result.add(PriceModificatorFactory.createCashback(resourceUtils, bonuses))
                is ProportionalAmount -> result.add(PriceModificatorFactory.createSberSpasibo(resourceUtils, bonuses))
                null -> {
                    // Do nothing
                }
            }
        }
        return result
    }

    /**
     * Only GRUZ-category tariffs get parameters, so any other category, including null, returns an
     * empty list. Each measure is added only when it is positive, in the fixed order volume,
     * lifting, length, height, width, seats. A zero or negative value therefore hides its row.
     */
    private fun buildAdditionalParams(tariff: TariffEntity): List<AdditionalParams> {
        val additionalParams = mutableListOf<AdditionalParams>()

        val tariffCategory = tariff.category
        val hasCargoParams = tariffCategory == TariffCategory.GRUZ

        if (hasCargoParams) {
            // Depth is shown under the volume label and formatted with the cubic meters string.
            if (tariff.depth > 0) {
                additionalParams.add(
                    AdditionalParams(
                        resourceUtils.getString(R.string.tariff_detail_volume),
                        resourceUtils.getFormattedString(
                            R.string.volume_cubic_meters,
                            NumberFormatter.formatDouble(tariff.depth)
                        )
                    )
                )
            }
            if (tariff.liftingTons > 0) {
                additionalParams.add(
                    AdditionalParams(
                        resourceUtils.getString(R.string.tariff_detail_lifting),
                        resourceUtils.getFormattedString(
                            R.string.weight_tons,
                            NumberFormatter.formatDouble(tariff.liftingTons)
                        )
                    )
                )
            }
            // Length, height and width all share the meters string and differ only in their label.
            if (tariff.length > 0) {
                additionalParams.add(
                    AdditionalParams(
                        resourceUtils.getString(R.string.tariff_detail_length),
                        resourceUtils.getFormattedString(
                            R.string.distance_meters,
                            NumberFormatter.formatDouble(tariff.length)
                        )
                    )
                )
            }
            if (tariff.height > 0) {
                additionalParams.add(
                    AdditionalParams(
                        resourceUtils.getString(R.string.tariff_detail_height),
                        resourceUtils.getFormattedString(
                            R.string.distance_meters,
                            NumberFormatter.formatDouble(tariff.height)
                        )
                    )
                )
            }
            if (tariff.width > 0) {
                additionalParams.add(
                    AdditionalParams(
                        resourceUtils.getString(R.string.tariff_detail_width),
                        resourceUtils.getFormattedString(
                            R.string.distance_meters,
                            NumberFormatter.formatDouble(tariff.width)
                        )
                    )
                )
            }

            // Seats are shown as a plain integer string, without a unit format.
            if (tariff.seatsCount > 0) {
                additionalParams.add(
                    AdditionalParams(
                        resourceUtils.getString(R.string.tariff_detail_passengers),
                        tariff.seatsCount.toString()
                    )
                )
            }
        }

        return additionalParams
    }

    @Suppress("UNUSED_PARAMETER")
    private fun buildTariffCards(tariffEntity: TariffEntity): List<TariffCard> {
        return emptyList()
    }

    /**
     * Each calculation state change rebuilds every card and pushes the full list. The rebuild
     * reads the calculation from the interactor rather than from the argument.
     */
    private fun onCalculationStateChange(calculationState: CalculationState) {
        reloadTariffs()
        view?.showTariffList(detailedTariffs)
    }

    /**
     * Reacts only to tariff changes and fastest-id changes, and the two checks are independent, so
     * one event carrying both does both. When the newly selected tariff already has a card, the
     * list only scrolls to it. Otherwise the list is rebuilt from the new tariff's category and
     * scrolled only if the tariff now appears.
     */
    private fun onPreparingOrderChanged(wrapper: PreparingOrderWithChanges) {
        if (wrapper.changes.contains(OrderField.TARIFF)) {
            val selectedTariffId = wrapper.order.tariff.tariffId
            val selectedTariffPosition = detailedTariffs.indexOfFirst { it.tariffId == selectedTariffId }
            if (selectedTariffPosition != -1) {
                view?.scrollToPosition(selectedTariffPosition, true)
            } else {
                reloadTariffs()
                view?.showTariffList(detailedTariffs)
                detailedTariffs.indexOfFirst { it.tariffId == selectedTariffId }
                    .takeUnless { it == -1 }
                    ?.let { view?.scrollToPosition(it, true) }
            }
        }
        // Only the header is refreshed here. Cards in detailedTariffs keep the fastest modifiers
        // they were built with until the next reload.
        if (wrapper.changes.contains(OrderField.FASTEST_TARIFF_IDS)) {
            fastestTariffIds = preparingOrderInteractor.order.fastestTariffIds ?: setOf()
            updateFastestTariffView()
        }
    }

    /**
     * Settings store fractions, so each one is multiplied by 100 to get a percent. The city's
     * extra percent counts toward the total only when it is positive and the city's bonus flag is
     * true. Without city settings, all three values fall back to 0.0, false and false.
     */
    private fun showCashback() {
        val (gazpromCashback, isGazpromEnabled, isGazpromCashback) = citySettingsInteractor.currentSettings?.let {
            val gazpromCashback = it.gazpromCashbackPercent * 100
            val isGazpromEnabled = gazpromCashback > 0
            Triple(
                gazpromCashback,
                isGazpromEnabled,
                isGazpromEnabled && citySettingsInteractor.currentSettings?.isGazpromBonusActive == true
            )
        } ?: Triple(0.0, false, false)

        // Only the first rule whose payment type matches the order's payment is used. When no rule
        // matches, nothing is shown.
        crossCitySettingsInteractor
            .getCashbackRules(preparingOrderInteractor.tariffId)
            .firstOrNull { it.payment == preparingOrderInteractor.order.payment.type }
            ?.let {
                // For example, a rule percent of 0.05 plus an active city percent of 0.02 gives
                // about 5 + 2 = 7.
                val totalAmount = it.cashbackPercent * 100 + if (isGazpromCashback) gazpromCashback else 0.0
                // The commission rate for the tariff is scaled to a percent the same way, and
                // formatPrice(1) supplies the formatted price of one unit.
                val valueBefore = citySettingsInteractor.getCommissionRate(preparingOrderInteractor.tariffId) * 100

                view?.showCashback(
                    totalAmount,
                    valueBefore,
                    priceFormat.formatPrice(1),
                    gazpromCashback,
                    isGazpromEnabled,
                    isGazpromCashback
                )
            }
    }

    /**
     * Only the five listed modifier types react to a tap, and any other type falls into the empty
     * branch.
     */
    override fun showPriceModificator(priceModificator: PriceModificatorEntity, tariffId: Int) {
        when (priceModificator.type) {
            PriceModificatorType.CASHBACK -> showCashback()
            PriceModificatorType.CASHBACK_DISABLED_DISCOUNT -> view?.showCallOutText(resourceUtils.getString(R.string.cashback_disabled_details_descriptionby_discounts))
            PriceModificatorType.CASHBACK_DISABLED_PARTIAL_PAYMENT -> view?.showCallOutText(resourceUtils.getString(R.string.cashback_disabled_details_descriptionby_bonuses))
            PriceModificatorType.LOW_DEMAND -> view?.showEmptyState()
            PriceModificatorType.HIGH_DEMAND -> view?.hideLoading()
            else -> {}
        }
    }

    /**
     * Unknown ids are ignored. No card is rebuilt here; the list changes only when an order event
     * reaches onPreparingOrderChanged.
     */
    override fun selectTariff(newTariffId: Int) {
        val newTariff = tariffsInteractor.getTariff(newTariffId) ?: return
        preparingOrderInteractor.setTariff(newTariff)
    }

    /**
     * This is the entry point that loads and shows the list and then starts the flow
     * subscriptions, so later changes arrive through the handlers. If the reload yields no cards
     * it returns early, and no subscription starts.
     */
    override fun showAdvantageousGroup(tariffId: Int?) {
        reloadTariffs()
        if (detailedTariffs.isNullOrEmpty()) {
            return
        }
        // Overwrites the cheap flags set when the cards were built. Only cards whose id equals
        // tariffId stay cheap, and a null id clears the flag on every card.
        detailedTariffs.forEach { it.hasCheapPrice = (tariffId != null && it.tariffId == tariffId) }

        view?.apply {
            showLoading()
            showTariffList(detailedTariffs)
            val selectedTariffId = preparingOrderInteractor.order.tariff.tariffId
            // Falls back to position 0 when the selected tariff has no card. This scroll is not
            // animated, unlike the scrolls in onPreparingOrderChanged.
            val selectedTariffPosition =
                detailedTariffs.indexOfFirst { it.tariffId == selectedTariffId }.takeUnless { it == -1 } ?: 0
            scrollToPosition(selectedTariffPosition, false)
        }
        subscribeToFlows()
    }

    /**
     * Checking adds a tariff only if the calculation allows it. With an empty availability map any
     * id passes; otherwise the id must map to true. For example, with the map {4: true}, id 4
     * passes and id 6 returns with no order change and no analytics. Unchecking always goes
     * through.
     */
    override fun onTariffChecked(tariffId: Int, checked: Boolean) {
        if (checked) {
            val tariffIdCheapnessMap = preparingOrderInteractor.calculation.getTariffAvailability(
                tariffsInteractor.availableTariffIds.toSet()
            )

            if (tariffIdCheapnessMap.isNotEmpty() && tariffIdCheapnessMap[tariffId] != true) return

            preparingOrderInteractor.setTariffById(tariffId)
            fastestRideAnalytics.trackTariffAction(
                "add_tariff",
                tariffId,
                fastestTariffIds,
                preparingOrderInteractor.calculation
            )
        } else {
            preparingOrderInteractor.selectTariff(tariffId)
            fastestRideAnalytics.trackTariffAction(
                "remove_tariff",
                tariffId,
                fastestTariffIds,
                preparingOrderInteractor.calculation
            )
        }
    }

    private class Placeholder()

    private companion object

    /**
     * Both jobs are stored so that cancelSubscriptions can stop them. Calling this again cancels
     * the earlier jobs before starting new ones.
     */
    private fun subscribeToFlows() {
        cancelSubscriptions()
        // Every state emission triggers a full reload. Order events go to onPreparingOrderChanged,
        // which acts only on the tariff and fastest-id fields.
        calculationJob = preparingOrderInteractor.calculation.stateFlow
            .onEach(::onCalculationStateChange)
            .launchIn(this)
        preparingOrderJob = orderInteractor.events
            .onEach(::onPreparingOrderChanged)
            .launchIn(this)
    }

}
