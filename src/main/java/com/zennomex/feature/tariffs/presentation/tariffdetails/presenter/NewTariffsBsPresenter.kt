/*
 * Holds a tariff list built from the interactor's tariff ids and the prepared order's calculation,
 * and pushes it to the view. onCreate must run before start, or start first shows null. Each
 * calculation state emission rebuilds the list from the current calculation rather than from the
 * emitted value, and onBackPressed only cancels that collection, keeping the last list.
 */
package com.zennomex.feature.tariffs.presentation.tariffdetails.presenter

import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.order.preparing.PreparingOrderPresenter
import app.theme.TariffPriceFactory
import com.zennomex.feature.tariffs.domain.entity.DetailedTariff
import com.zennomex.feature.tariffs.presentation.tariffdetails.view.NewTariffsBsView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tariffs2.TariffsInteractor

/**
 * The tariff details test sheet: the city's tariffs with the prices of the order being prepared, shown again at
 * each new calculation while the sheet is started; back stops that.
 */
class NewTariffsBsPresenter(
    private val tariffsInteractor: TariffsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val priceFormat: PriceFormatter,
) : BasePresenter<NewTariffsBsView>() {

    private var tariffs: List<DetailedTariff>? = null
    private var calculationJob: Job? = null

    fun onCreate() {
        tariffs = buildTariffs()
    }

    fun start() {
        presenterView?.showTariffs(tariffs)
        // Cancelling the old job first keeps a repeated start from running two collections that
        // both push to the view.
        calculationJob?.cancel()
        calculationJob = preparingOrderInteractor.calculation.state.onEach {
            tariffs = buildTariffs()
            presenterView?.showTariffs(tariffs)
        }.launchIn(this)
    }

    fun onBackPressed() {
        calculationJob?.cancel()
    }

    private fun buildTariffs(): List<DetailedTariff> {
        val calculation = preparingOrderInteractor.calculation
        // Ids with no tariff are dropped by mapNotNull, so the list can be shorter than tariffIds.
        return tariffsInteractor.tariffIds.mapNotNull { id ->
            val tariff = tariffsInteractor.getTariffById(id) ?: return@mapNotNull null
            val tariffPrice = calculation.getTariffPrice(id)
            // Stays null when the calculation has no price for this id; the current order's
            // bonuses go into the built price.
            val price = tariffPrice?.let { TariffPriceFactory.buildPrice(it, preparingOrderInteractor.getOrder().bonuses, priceFormat) }
            // Without a price, isPriceAvailable is false, totalPrice falls to 0 and isFixedPrice
            // defaults to true.
            DetailedTariff(
                tariffId = id,
                cityId = tariff.cityId,
                service = preparingOrderInteractor.getService(),
                title = tariff.name,
                description = null,
                carsDescription = null,
                oldPriceLabel = price?.oldPrice,
                carImage = null,
                priceModificators = emptyList(),
                tariffCards = null,
                isPriceAvailable = price != null,
                totalPrice = price?.totalPriceValue ?: 0,
                isFixedPrice = tariffPrice?.isFixedPrice ?: true,
                callOutViewText = null,
                callOutViewIcon = null,
                callOutViewVisibility = false,
                priceLabel = price?.totalPrice,
                demandStatusIconRes = null,
            )
        }
    }
}
