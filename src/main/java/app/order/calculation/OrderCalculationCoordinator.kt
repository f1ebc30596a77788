package app.order.calculation

import app.bonus.DiscountCalculator
import app.calculation.CalculationEvent
import app.calculation2.CalculationState
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.log.TaggedLogger
import app.pricing.request.PriceRequestBuilder
import app.tariff.calculation.OriginalDateCalculation
import app.tariff.calculation.TariffArguments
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
                                  private val logger: TaggedLogger) {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the network-state collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The single worker every public method delegates to; the lazy factory below is never read
     * here.
     */
    private var calculator = CalculationWorker(
        calculationRepository = calculationRepository,
        logger = logger,
        discountCalculator = bonusesCalculator,
        timeZoneProvider = timezoneProvider
    )

    private val calculatorLazy by lazy {
        CalculationWorkerFactory(
            calculationRepository = calculationRepository,
            logger = logger,
            discountCalculator = bonusesCalculator,
            timeZoneProvider = timezoneProvider
        )
    }

    init {
        // Collection starts at construction and runs for the lifetime of the scope, which is never
        // cancelled here.
        DefaultConfig.networkStateFlow().onEach(::onNetworkStateChanged).launchIn(scope)
    }

    private fun onNetworkStateChanged(newState: BaseModuleWatcher.NetworkState) {
        // Any state other than ACTIVE is treated as a lost connection.
        if (newState == BaseModuleWatcher.NetworkState.ACTIVE) {
            calculator.onNetworkConnectionActive()
        } else {
            calculator.onNetworkConnectionLost()
        }
    }

    fun calculate(arguments: TariffArguments, force: Boolean): Flow<CalculationEvent> {
        // The result flow is the worker's shared one, so callers see events from later
        // calculations too.
        calculator.calculate(args = arguments, isLastCalculation = force)
        return calculator.resultFlow
    }

    fun reset() {
        calculator.clear()
    }

    /**
     * Определяет ордер с минимальной ценой.
     * При равной цене выбирается ордер с датой, ближайшей к orderDate.
     * Если нам нужен ордер с минимальной ценой и с ценой ниже текущей, то передаем стоимость текущего заказа в baseOrderPrice.
     * Если нам нужен ордер с минимальной ценой (без сравнения с текущей), то baseOrderPrice оставляем пустым.
     */
    fun selectBestOrder(
        baseOrderPrice: Int?,
        tariffId: Int,
        rentTimeMinutes: Int?,
        orderDate: Calendar
    ): OriginalDateCalculation? {
        // No variants yet, or an empty list, means there is nothing to choose from.
        val calculations = calculator.variants ?: return null
        if (calculations.isEmpty()) return null
        var minPriceCalculation: OriginalDateCalculation? = null
        // Starting at Int.MAX_VALUE lets the first priced variant always win the first comparison.
        var minPrice = Int.MAX_VALUE
        var lastDiffTime = Long.MAX_VALUE
        for (calculation in calculations) {
            // Variants without a price for this tariff and rent time are skipped entirely.
            val orderPrice = calculation.findPrice(tariffId, rentTimeMinutes)
            if (orderPrice != null) {
                val date = orderDate.timeInMillis
                val calculationDate = calculation.date.timeInMillis
                // Distance in either direction counts, so a variant 10 minutes before orderDate
                // and one 10 minutes after tie.
                val diffTime = abs(date - calculationDate)
                // Lower price wins; at equal price the closer date wins, and on a full tie the
                // earlier variant stays.
                if (minPrice > orderPrice.price || (minPrice == orderPrice.price && diffTime < lastDiffTime)) {
                    minPriceCalculation = calculation
                    minPrice = orderPrice.price
                    lastDiffTime = diffTime
                }
            }
        }
        if (baseOrderPrice != null) {
            if (minPriceCalculation == null) return null
            // Only a strictly cheaper variant is returned: with baseOrderPrice 500, a best price
            // of 500 gives null.
            if ((minPriceCalculation.findPrice(tariffId, rentTimeMinutes)?.price ?: return null) >= baseOrderPrice) return null
        }
        return minPriceCalculation
    }

    fun getState(): CalculationState {
        return calculator.stateFlow.value
    }

    fun getStateFlow(): StateFlow<CalculationState> = calculator.stateFlow

    fun refresh() {
        // Refresh only stops the worker; it does not start a new calculation.
        calculator.stop()
    }
}
