package calculation

import app.marker.MarkerBase
import app.pricing.PricingState
import app.tariff.OriginalCalculation
import app.tariff.PriceRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import java.util.Calendar

/**
 * The order's price calculation as the order draft drives it (app.order.preparing.PreparingOrderInteractorImp,
 * preparing.PreparingOrderCalculation; TorsaTroApplication holds one): a request is priced into a published state, and the
 * priced variants answer which order date gives the best price. The other stack's copy of this job is
 * app.order.calculation.OrderCalculationCoordinator (getStateFlow/getState/selectBestOrder/refresh/reset).
 */
interface CalculationInteractor {

    fun stateFlow(): StateFlow<PricingState>

    fun currentState(): PricingState

    /** Prices [request]; the flow carries the calculation's markers (an EmptyMarker asks for a new calculation). */
    fun calculate(request: PriceRequest, force: Boolean): Flow<MarkerBase>

    /**
     * The priced variant with the lowest price for the tariff (the one nearest to [orderDate] at equal price); with
     * [baseOrderPrice] given, only a variant strictly cheaper than it, else null.
     */
    fun calculate(baseOrderPrice: Int?, tariffId: Int, rentTimeMinutes: Int?, orderDate: Calendar): OriginalCalculation?

    /** Stops the running calculation. */
    fun stop()

    /** Drops the calculation and its variants. */
    fun clear()
}
