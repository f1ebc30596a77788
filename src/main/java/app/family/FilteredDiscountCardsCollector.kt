/*
 * Passes on only card lists whose cityId matches PaymentsInteractor.lastCityId, acting as the
 * collector that FilteredDiscountCardsFlow wraps around the caller's collector.
 */
package app.family

import app.payment.interactor.PaymentsInteractor
import app.payment.model.CityBankCards
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only [CityBankCards] whose cityId equals the current lastCityId.
 */
class FilteredDiscountCardsCollector(private val collector: FlowCollector<CityBankCards>) :
    FlowCollector<CityBankCards> {

    override suspend fun emit(value: CityBankCards) {
        // lastCityId is read on each emission, so a later city change affects only later values;
        // values that don't match are dropped silently.
        if (value.cityId == PaymentsInteractor.lastCityId) collector.emit(value)
    }
}
