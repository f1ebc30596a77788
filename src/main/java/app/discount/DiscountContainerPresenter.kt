/*
 * Loads promo codes for the tariff context the view last selected and pushes them to the view as
 * Resource states. onTariffSelected and onFastestTariffsSelected store the city, service and
 * tariff id sets, then call refreshList, which starts one coroutine in loadPromoData.
 * onApplyFastestTariffs reloads with a forced network request. Between start and stop, the
 * presenter also watches the preparing order's pricing state and disables the buttons while
 * pricing runs.
 */
package app.discount

import android.os.Bundle
import app.core.mvp.Resource
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.inappnotification.factory.AppNotificationFactory
import app.network3.PromoTracker
import app.order.preparing.PreparingOrderPresenter
import app.pricing.PricingState
import app.coupon.injection.StateListener
import tariffs2.TariffsInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger
import presentation.coupon.BaseDiscountPresenter
import promo.interactor.PromoInteractor
import promocode.adapter.PromoCodeMapper
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.feature.inappnotification.AppNotificationController
import app.util.collections.replaceAll

class DiscountContainerPresenter(
    private val couponAnalytics: PromoTracker,
    private val priceFormat: PriceFormatter,
    private val promoInteractor: PromoInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    resourceUtils: ResourceProvider,
    appNotificationController: AppNotificationController,
    appNotificationBuilder: AppNotificationFactory,
    tariffsInteractor: TariffsInteractor
) : BaseDiscountPresenter<StateListener>(
    resourceUtils,
    promoInteractor,
    appNotificationController,
    appNotificationBuilder,
    couponAnalytics,
    tariffsInteractor
), DiscountContainerContract {

    /**
     * Maps entities to items in tariff-details mode. The same instance is reused for every load.
     */
    private val discountMapper = PromoCodeMapper(
        promoCodeMapperChain = PromoCodeMapper.PromoDisplayMode.TARIFF_DETAILS,
        priceFormat = priceFormat,
        promoInteractor = promoInteractor,
    )

    /**
     * These start from the preparing order's city and service until a tariff selection overwrites
     * them.
     */
    private var cityId: Int = preparingOrderInteractor.preparingOrder.cityId
    private var service: TGFService = preparingOrderInteractor.preparingOrder.service
    /**
     * The available ids are sent to the single-tariff query and to the fastest-mode mapper. The
     * selected ids are used only by the fastest-mode mapper.
     */
    private var availableFastestTariffIds: Set<Int> = emptySet()
    private var selectedFastestTariffIds: Set<Int> = emptySet()

    private var promoJob: Job? = null
    private var loadPromoJob: Job? = null
    /**
     * This mode flag is read by refreshList. It becomes true after onFastestTariffsSelected and
     * false after onTariffSelected.
     */
    private var fastestTariffsSelected = false

    private fun loadPromoData(withUpdate: Boolean, isFastestTariffsSelected: Boolean) {
        val promoJob = promoJob
        // Only one load runs at a time. A call made while promoJob is active is dropped, not
        // queued.
        if (promoJob != null && promoJob.isActive) return

        this.promoJob = launch {
            if (promoCodes.isEmpty()) {
                presenterView?.setState(Resource.Failure())
            }

            // The fields used below are read after this 250 ms pause, so a selection made during
            // it is used. The mode argument, however, was fixed when the job was launched.
            delay(250L)

            // Single-tariff mode queries by city, service and available ids. Fastest mode loads
            // the full list and passes the id sets to the mapper instead.
            val response = if (!isFastestTariffsSelected) {
                promoInteractor.getPromocodes(
                    cityId = cityId,
                    service = service,
                    tariffIds = availableFastestTariffIds,
                    forceNetwork = withUpdate
                )
            } else {
                promoInteractor.loadPromocodes(forceNetwork = withUpdate)
            }
            if (response.isOk) {
                val codes = response.promocodes
                if (codes.isEmpty()) {
                    presenterView?.setState(Resource.Loading())
                } else {
                    // The shared promoCodes list is refilled only for a non-empty response, so an
                    // empty response leaves the previous codes in it.
                    promoCodes.replaceAll(codes)
                    val promoCodeItems = if (isFastestTariffsSelected) {
                        discountMapper.mapAvailablePromoCodes(
                            cityId, service, availableFastestTariffIds, selectedFastestTariffIds, codes
                        )
                    } else {
                        // Single-tariff mode maps the shared list that was just refilled.
                        discountMapper.mapPromoCodes(cityId, promoCodes)
                    }
                    // An empty mapped result sets the same state as an empty response.
                    if (promoCodeItems.isEmpty()) {
                        presenterView?.setState(Resource.Loading())
                    } else {
                        presenterView?.setState(Resource.Success(promoCodeItems))
                    }
                }
            } else {
                presenterView?.setState(Resource.Empty())
                couponAnalytics.trackPromoHelpClicked()
                Logger.log("fail to load available discounts for tariff")
            }
        }
    }

    override fun attachView(view: StateListener, savedState: Bundle?) {
        super.attachView(view, savedState)
    }

    override fun start() {
        super.start()
        // Collected in the presenter's own scope, with the job kept so stop can cancel it. For
        // example, a PricingInProgressState disables the buttons and any other state enables them.
        loadPromoJob = preparingOrderInteractor.calculation.state
            .onEach { state -> updateButtons(isEnabled = state !is PricingState.PricingInProgressState) }
            .launchIn(this)
    }

    override fun stop() {
        super.stop()
        // Only the pricing watcher is cancelled explicitly here. promoJob is not referenced.
        loadPromoJob?.cancel()
    }

    /**
     * Loads without forcing the network, in the current mode.
     */
    override fun refreshList() {
        loadPromoData(false, fastestTariffsSelected)
    }

    override fun onTariffSelected(cityId: Int, service: TGFService, tariffId: Int) {
        this.cityId = cityId
        this.service = service
        // A single tariff becomes the only available id and clears the fastest-mode selection. For
        // example, tariffId 7 gives available {7} and selected {}.
        this.availableFastestTariffIds = setOf(tariffId)
        this.selectedFastestTariffIds = emptySet()
        this.fastestTariffsSelected = false
        refreshList()
    }

    override fun onFastestTariffsSelected(
        cityId: Int,
        service: TGFService,
        availableFastestTariffIds: Set<Int>,
        selectedFastestTariffIds: Set<Int>
    ) {
        this.cityId = cityId
        this.service = service
        // toSet copies the sets, so later changes to the caller's collections do not affect the
        // stored ids.
        this.availableFastestTariffIds = availableFastestTariffIds.toSet()
        this.selectedFastestTariffIds = selectedFastestTariffIds.toSet()
        fastestTariffsSelected = true
        refreshList()
    }

    override fun onApplyFastestTariffs() {
        // Works like refreshList but forces the network, in whichever mode is current. If a load
        // is still running, the call is dropped.
        loadPromoData(true, fastestTariffsSelected)
        couponAnalytics.trackPromoNoticeShown()
    }

    override fun onPromoCodeSelected(promo: PromoCodeEntity) {
        couponAnalytics.trackPromoErrorShown(promo.number)
    }

    override fun onClosed() {
        presenterView?.notifyChanged()
        couponAnalytics.trackPromoCleared()
    }

}
