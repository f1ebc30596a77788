/*
 * Holds the same price request builder and logger as CalculationWorker, plus its own supervisor
 * scope on the default dispatcher and a TariffParser built from the discount and timezone
 * providers.
 */
package calculation.worker

import app.payment.bonuses.PaymentDiscountProvider as DiscountCalculator
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.log.TaggedLogger
import app.pricing.request.PriceRequestBuilder
import order.pricing.OrderParser as TariffParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class CalculationWorkerFactory(
    private val repository: PriceRequestBuilder,
    private val logger: TaggedLogger,
    bonusesCalculator: DiscountCalculator,
    timezoneProvider: CityTimeZoneProvider,
) {

    private var lastCalculationTime: Long = -1L

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The parser is built once from both providers passed to the constructor.
     */
    private val parser = TariffParser(bonusesCalculator, timezoneProvider)

    companion object

}
