/*
 * Fronts one calculation worker: price requests, clearing, stopping and state reads are forwarded
 * to it, and its result and state flows are handed back to callers. On construction it starts
 * collecting the shared connection-state flow on its own background scope and tells the worker
 * whether the network is active or lost. The second calculate reads the worker's current variants
 * and picks the cheapest price for a tariff and rent time. It returns null until the worker holds
 * a non-empty variant list.
 */
package app.order.calculation

import app.payment.bonuses.PaymentDiscountProvider as DiscountCalculator
import app.marker.MarkerBase as CalculationEvent
import app.pricing.PricingState as CalculationState
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.log.TaggedLogger
import app.pricing.request.PriceRequestBuilder
import app.tariff.OriginalCalculation as OriginalDateCalculation
import app.tariff.PriceRequest as TariffArguments
import calculation.CalculationInteractor
import calculation.worker.CalculationWorker
import calculation.worker.CalculationWorkerFactory
import config.DefaultConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.watcher.BaseModuleWatcher
import java.util.Calendar
import kotlin.math.abs

@Suppress("WeakerAccess")
class OrderCalculationCoordinator(private val calculationRepository: PriceRequestBuilder,
                                  private val bonusesCalculator: DiscountCalculator,
                                  private val timezoneProvider: CityTimeZoneProvider,
                                  private val logger: TaggedLogger) : CalculationInteractor {

    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the scope. The scope is never
     * cancelled in this class, so the connection collector runs as long as the coordinator exists.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var calculator = CalculationWorker(
        repository = calculationRepository,
        logger = logger,
        bonusesCalculator = bonusesCalculator,
        timezoneProvider = timezoneProvider
    )

    private val calculatorLazy by lazy {
        CalculationWorkerFactory(
            repository = calculationRepository,
            logger = logger,
            bonusesCalculator = bonusesCalculator,
            timezoneProvider = timezoneProvider
        )
    }

    init {
        // Collection starts as soon as the coordinator is built, so the worker hears about
        // connectivity changes before any calculate call.
        DefaultConfig.connectionStateFlow.onEach(::onNetworkStateChanged).launchIn(scope)
    }

    private fun onNetworkStateChanged(newState: BaseModuleWatcher.ConnectionState) {
        // Any state other than ACTIVE is treated as a lost connection.
        if (newState == BaseModuleWatcher.ConnectionState.ACTIVE) {
            calculator.onNetworkConnectionActive()
        } else {
            calculator.onNetworkConnectionLost()
        }
    }

    override fun calculate(request: TariffArguments, force: Boolean): Flow<CalculationEvent> {
        // The request is handed to the worker first, and the worker's resultFlow is returned. That
        // same flow is returned on every call rather than a new one per request.
        calculator.calculate(args = request, force = force)
        return calculator.resultFlow
    }

    override fun clear() {
        calculator.clear()
    }

    /**
     * Определяет ордер с минимальной ценой.
     * При равной цене выбирается ордер с датой, ближайшей к orderDate.
     * Если нам нужен ордер с минимальной ценой и с ценой ниже текущей, то передаем стоимость текущего заказа в baseOrderPrice.
     * Если нам нужен ордер с минимальной ценой (без сравнения с текущей), то baseOrderPrice оставляем пустым.
     */
    override fun calculate(
        baseOrderPrice: Int?,
        tariffId: Int,
        rentTimeMinutes: Int?,
        orderDate: Calendar
    ): OriginalDateCalculation? {
        // Without variants there is nothing to choose from, so the method returns null.
        val calculations = calculator.variants ?: return null
        if (calculations.isEmpty()) return null
        var minPriceCalculation: OriginalDateCalculation? = null
        var minPrice = Int.MAX_VALUE
        var lastDiffTime = Long.MAX_VALUE
        for (calculation in calculations) {
            val orderPrice = calculation.findPrice(tariffId, rentTimeMinutes)
            // Variants with no price for this tariff and rent time are skipped. If all are
            // skipped, the result is null.
            if (orderPrice != null) {
                val date = orderDate.timeInMillis
                val calculationDate = calculation.calculationOrderDate.timeInMillis
                val diffTime = abs(date - calculationDate)
                // Both comparisons are strict, so on a full tie of price and distance the earlier
                // variant stays. For example, given prices 300 at 10 min away, 300 at 5 min away
                // and 350, the second 300 replaces the first and 350 is ignored.
                if (minPrice > orderPrice.price || (minPrice == orderPrice.price && diffTime < lastDiffTime)) {
                    minPriceCalculation = calculation
                    minPrice = orderPrice.price
                    lastDiffTime = diffTime
                }
            }
        }
        if (baseOrderPrice != null) {
            if (minPriceCalculation == null) return null
            // The best price must be strictly below the base. With baseOrderPrice 300, a best
            // price of 300 yields null, while 290 returns the variant.
            if ((minPriceCalculation.findPrice(tariffId, rentTimeMinutes)?.price ?: return null) >= baseOrderPrice) return null
        }
        return minPriceCalculation
    }

    override fun currentState(): CalculationState {
        // Returns a snapshot of the worker's state at the moment of the call.
        return calculator.stateFlow.value
    }

    override fun stateFlow(): StateFlow<CalculationState> = calculator.stateFlow

    override fun stop() {
        calculator.stop()
    }
}
