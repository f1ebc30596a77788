/*
 * Loads promo codes for the current city, service and tariff set, and pushes loading, empty,
 * success or failure states to the attached view. updateTariffs and updateSingleTariff replace the
 * tariff fields and the mode flag, then refreshState starts a debounced load. onApplyClicked
 * starts a forced load instead. Only one load job runs at a time, and it shares the inherited
 * promoCodes cache with the base presenter. Between start and stop, the order calculation flow
 * toggles the buttons.
 */
package discount.container

import android.os.Bundle
import app.collections.updateWith
import app.order.preparing.PreparingOrderInteractor
import app.calculation2.CalculationState
import app.core3.ResourceProvider
import app.device.PriceFormatter
import app.di.AppNotificationSource
import logging.Logger2
import app.notification2.AppNotificationFactory
import promo.interactor.PromoInteractor
import app.provider.session.PromoTracker
import app.resids.UiResult
import tariffs2.TariffsInteractor
import coupon.injection.ConfirmationListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import promo.discount.BaseDiscountPresenter
import promo.list.PromoCodeItemMapper
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.PromoCodeEntity

class DiscountContainerPresenterImpl(
    private val couponAnalytics: PromoTracker,
    private val priceFormat: PriceFormatter,
    private val promoInteractor: PromoInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    resourceUtils: ResourceProvider,
    appNotificationInteractor: AppNotificationSource,
    appNotificationBuilder: AppNotificationFactory,
    tariffsInteractor: TariffsInteractor
): BaseDiscountPresenter<ConfirmationListener>(
    resourceUtils,
    promoInteractor,
    appNotificationInteractor,
    appNotificationBuilder,
    couponAnalytics,
    tariffsInteractor
), DiscountContainerPresenter {

    /**
     * Built with the TARIFF_DETAILS chain, and used in loadPromoData to map promo codes into view
     * items in both modes.
     */
    private val discountAdapter = PromoCodeItemMapper(PromoCodeItemMapper.PromoCodeMapperChain.TARIFF_DETAILS, priceFormat, promoInteractor)
    /**
     * These start from the tariff selection the order interactor holds at construction, and
     * updateTariffs and updateSingleTariff overwrite them.
     */
    private var cityId = preparingOrderInteractor.orderParams.tariffSelection.cityId
    private var tariffService = preparingOrderInteractor.orderParams.tariffSelection.service

    /**
     * Tariff ids sent to getPromocodes or passed to the mapper; selectedTariffIds is only
     * non-empty after updateTariffs.
     */
    private var tariffIds: Set<Int> = emptySet()
    private var selectedTariffIds = emptySet<Int>()

    private var promoLoadJob: Job? = null

    /**
     * Chooses the load path: true after updateTariffs (fetchPromocodes and
     * mapPromoCodesWithTariffs), false after updateSingleTariff (getPromocodes and mapPromoCodes).
     */
    private var isFastestTariffs = false

    private var observeJob: Job? = null

    /**
     * Runs at most one load at a time, so a call made while promoLoadJob is active is dropped,
     * even a forced one. forceLoad and isFastestTariff are fixed when the job launches. cityId,
     * tariffService and the tariff id sets are read only after the delay, so updates made during
     * the 250 ms wait reach the pending load.
     */
    private fun loadPromoData(forceLoad: Boolean, isFastestTariff: Boolean) {
        if (promoLoadJob?.isActive == true) return
        promoLoadJob = launch {

            // The loading state is shown only while no promo codes have been cached yet.
            if (promoCodes.isEmpty()) { view?.setState(UiResult.Loading()) }

            // Together with the isActive check, this wait merges calls made within DEBOUNCE_LIMIT
            // into one load; for example, two refreshState calls 100 ms apart produce a single
            // request.
            delay(DEBOUNCE_LIMIT)

            val result =
                if (!isFastestTariff) {
                    promoInteractor.getPromocodes(cityId, tariffService, tariffIds, forceLoad)
                } else {
                    promoInteractor.fetchPromocodes(forceLoad)
                }

            if (result.isSuccess) {
                // This local shadows the inherited cache, so the cache itself is reached through
                // the qualified this.
                val promoCodes = result.promoCodes
                if (!promoCodes.isEmpty()) {
                    // Non-empty results are merged into the cache before mapping, while an empty
                    // result leaves the cache untouched and shows the empty state.
                    this@DiscountContainerPresenterImpl.promoCodes.updateWith(promoCodes)

                    // Fastest mode maps only the codes just fetched, together with the available
                    // and selected tariff ids. Single-tariff mode maps the whole merged cache for
                    // the city.
                    val mappedPromoCodes = when {
                        isFastestTariff -> {
                            discountAdapter.mapPromoCodesWithTariffs(
                                cityId,
                                tariffService,
                                tariffIds,
                                selectedTariffIds,
                                promoCodes
                            )
                        }
                        else -> discountAdapter.mapPromoCodes(cityId, this@DiscountContainerPresenterImpl.promoCodes)
                    }
                    // An empty mapped list is shown as the empty state.
                    if (mappedPromoCodes.isEmpty()) {
                        view?.setState(UiResult.Empty())
                    } else {
                        view?.setState(UiResult.Success(mappedPromoCodes))
                    }
                } else {
                    view?.setState(UiResult.Empty())
                }
            } else {
                // A failed result shows the failure state but keeps the promo codes already
                // cached.
                view?.setState(UiResult.Failure())
                couponAnalytics.trackPromoHelpOpened()
                Logger2.logError("fail to load available discounts for tariff")
            }
        }
    }

    override fun attachView(view: ConfirmationListener, savedState: Bundle?) {
        super.attachView(view, savedState)
    }

    override fun start() {
        super.start()

        // Collected in the presenter's scope until stop cancels it: updateButtons gets false while
        // the calculation is in Pricing and true for every other state.
        observeJob = preparingOrderInteractor.calculation.asFlow() // В момент расчёта промо невидимы
            .onEach {
                if (it is CalculationState.Pricing) {
                    updateButtons(false)
                } else {
                    updateButtons(true)
                }
            }
            .launchIn(this)
    }

    override fun stop() {
        super.stop()
        // Stops the calculation observer that start created; the next start creates a new one.
        observeJob?.cancel()
    }

    override fun updateTariffs(cityId: Int, service: TGFService, availableFastestTariffIds: Set<Int>, selectedFastestTariffIds: Set<Int>) {
        this.cityId = cityId
        this.tariffService = service
        // toSet copies the caller's sets, so later changes to those sets do not alter the ids this
        // presenter uses.
        this.tariffIds = availableFastestTariffIds.toSet()
        this.selectedTariffIds = selectedFastestTariffIds.toSet()
        this.isFastestTariffs = true
        refreshState()
    }

    override fun updateSingleTariff(cityId: Int, service: TGFService, tariffId: Int) {
        this.cityId = cityId
        this.tariffService = service
        // Example: tariffId 7 gives tariffIds {7} and no selection, so the next load calls
        // getPromocodes with {7}.
        this.tariffIds = setOf(tariffId)
        this.selectedTariffIds = emptySet()
        this.isFastestTariffs = false
        refreshState()
    }

    /**
     * A non-forced load in the current mode, while onApplyClicked is the forced counterpart.
     */
    override fun refreshState() = loadPromoData(false, isFastestTariffs)

    override fun onCloseRequested() {
        // When no view is attached, only the tracking call runs.
        view?.onConfirmed()
        couponAnalytics.trackPromoRemoved()
    }

    override fun onApplyClicked() {
        loadPromoData(true, isFastestTariffs)
        couponAnalytics.trackPromoDismissed()
    }

    override fun showPromoInfo(promo: PromoCodeEntity) {
        couponAnalytics.trackPromoCopied(promo.promoNumber)
    }

    companion object {
        /**
         * Wait before each promo request, in milliseconds.
         */
        private const val DEBOUNCE_LIMIT = 250L //ms
    }
}
