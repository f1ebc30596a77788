/*
 * A flow that checks each upstream card-list emission against the current city before it reaches
 * the caller's collector.
 */
package app.family

import app.payment.model.CityBankCards
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps the upstream [Flow] of [CityBankCards], forwarding into [FilteredDiscountCardsCollector].
 */
class FilteredDiscountCardsFlow(private val upstream: Flow<CityBankCards>) :
    Flow<CityBankCards> {

    override suspend fun collect(collector: FlowCollector<CityBankCards>) {
        // Each collect call makes a new filtering wrapper around the given collector.
        upstream.collect(FilteredDiscountCardsCollector(collector))
    }
}
