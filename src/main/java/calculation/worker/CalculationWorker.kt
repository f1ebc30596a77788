/*
 * Keeps one price calculation per set of tariff arguments on a background coroutine scope. It
 * publishes progress as CalculationState values and sends a one-shot event when a good result goes
 * stale. calculate decides whether new arguments need a fetch. startCalculation debounces and runs
 * the request, then hands off either to startValidating, which watches a successful result for
 * expiry, or to startRepeatCalculationWatcher, which retries failures with a growing wait. Each
 * start cancels its own previous job, and startCalculation cancels all three jobs first.
 */
package calculation.worker

import app.android.extensions.containsAll
import app.android.extensions.isInstanceOfAny
import app.payment.bonuses.PaymentDiscountProvider as DiscountCalculator
import app.marker.MarkerBase as CalculationEvent
import app.marker.EmptyMarker as CalculationIdle
import app.pricing.PricingState as CalculationState
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.log.TaggedLogger
import payment.errors.ApiErrorCode as AuthErrorCode
import payment.errors.GenericError
import payment.errors.PaymentError
import payment.errors.ErrorParser as PaymentErrorParser
import payment.errors.PaymentTypeDisabledError
import payment.errors.PromoError
import payment.errors.TariffNotAllowedError
import app.orders.diff.OrderDiff
import app.pricing.request.PriceRequestBuilder
import app.time.NtpClock as ServerTimeClock
import order.pricing.OrderParser as TariffParser
import app.tariff.PriceResult as CalculationBase
import app.tariff.OriginalCalculation as OriginalDateCalculation
import app.tariff.PriceRequest as TariffArguments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.result.SuccessResult
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.reflect.KClass

internal class CalculationWorker(
    private val repository: PriceRequestBuilder,
    private val logger: TaggedLogger,
    bonusesCalculator: DiscountCalculator,
    timezoneProvider: CityTimeZoneProvider,
) {

    private var calculationJob: Job? = null
    private var validatingJob: Job? = null
    private var repeatWatcherJob: Job? = null
    /**
     * Wall-clock millis when the last request actually began, after the debounce; the retry
     * watcher measures its wait from this moment.
     */
    private var lastCalculationTime: Long = -1L
    /**
     * Last retry wait in seconds, with 0 meaning no retry yet; it is reset to 0 after a good
     * result so backoff starts again at MIN_RETRY_DELAY.
     */
    private var retryDelay: Long = 0L
    /**
     * Last accepted arguments, compared by equality in calculate to skip repeat requests; null
     * after clear, so recalculate then does nothing.
     */
    private var args: TariffArguments? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val parser = TariffParser(bonusesCalculator, timezoneProvider)

    private var networkActive = true

    private val _state = MutableStateFlow<CalculationState>(CalculationState.DefaultState())
    val stateFlow: StateFlow<CalculationState> = _state

    /**
     * No replay and one DROP_OLDEST extra slot, so emit never suspends the validator; an event
     * sent while nothing collects is lost.
     */
    private val _resultFlow = MutableSharedFlow<CalculationEvent>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val resultFlow: Flow<CalculationEvent> get() = _resultFlow

    /**
     * Synchronous copy of the latest state, written only inside setState, for callers that read it
     * without collecting stateFlow.
     */
    var state: CalculationState = CalculationState.DefaultState()
        private set

    @Volatile
    var currentData: CalculationBase? = null
        private set

    @Volatile
    private var currentVariants: List<OriginalDateCalculation>? = null

    val variants: List<OriginalDateCalculation>? get() = currentVariants

    /**
     * Error types treated as recoverable: they hold the retry wait at its maximum and let a date
     * change keep an unexpired result in calculate.
     */
    private val errorClasses = arrayOf<KClass<out PaymentError>>(PromoError::class,
        GenericError::class, TariffNotAllowedError::class, PaymentTypeDisabledError::class
    )

    /**
     * Data and variants are stored before OkState is emitted, so a collector reacting to it reads
     * the matching currentData and variants.
     */
    private fun setCalculatedData(tariffCalculator: CalculationBase, result: List<OriginalDateCalculation>) {
        currentData = tariffCalculator
        currentVariants = result
        setState(CalculationState.OkState(tariffCalculator))
    }

    /**
     * Synchronized so the compare and write cannot interleave between coroutines and public
     * callers; an equal state is dropped, so reset from DefaultState emits nothing.
     */
    @Synchronized
    private fun setState(value: CalculationState) {
        if (state != value) {
            logger.verbose(TAG, "setState $state => $value")
            state = value
            if (!_state.tryEmit(value)) {
                scope.launch {
                    _state.emit(value)
                }
            }
        }
    }

    /**
     * Re-enters calculate with force false; it is only reached while in ErrorState, which bypasses
     * the no-change skip.
     */
    private fun recalculate(): Unit = logger.verbose(TAG, "recalculate").let {
        args?.let {
            calculate(it, false)
        }
    }

    private fun startCalculation() {
        // Jobs are cancelled before the args check, so stale work stops even when there is nothing
        // new to fetch.
        calculationJob?.cancel()
        validatingJob?.cancel()
        repeatWatcherJob?.cancel()

        val args = args ?: return

        setState(CalculationState.PricingInProgressState())

        calculationJob = scope.launch {
            // Debounce: a newer calculate within these 350 ms cancels this job before any request
            // is sent.
            delay(FETCH_DELAY)
            if (!isActive) return@launch

            lastCalculationTime = System.currentTimeMillis()
            logger.verbose(TAG, "startCalculation")

            val result = repository.fetchPrice(args)

            // A response arriving after cancellation is dropped so it cannot overwrite the state
            // of a newer request.
            if (!isActive) return@launch

            when (result) {
                is SuccessResult -> {
                    val response = result.data
                    val data = parser.parseOrder(response, args)
                    val variants = parser.parseVariants(response, args)
                    val error = data.error
                    if (error != null) {
                        setState(CalculationState.ErrorState(error))
                        // Only network-related or UNKNOWN errors schedule retries; any other
                        // parsed error stays in ErrorState until calculate is called again.
                        if (error.isNetworkRelated() || error.type == AuthErrorCode.UNKNOWN) {
                            startRepeatCalculationWatcher()
                        }
                    } else {
                        retryDelay = 0
                        setCalculatedData(data, variants)
                        startValidating()
                    }
                    // The server time comes in seconds, with -1 meaning absent; it is converted to
                    // millis and applied for error and success responses alike.
                    response.optLong("utc", -1L).takeIf { it != -1L }?.let {
                        ServerTimeClock.setTrueTime(it * 1000)
                    }
                }

                else -> {
                    setState(CalculationState.ErrorState(PaymentErrorParser.createNetworkError()))
                    startRepeatCalculationWatcher()
                }
            }
        }
    }

    private fun startRepeatCalculationWatcher() {
        repeatWatcherJob?.cancel()
        repeatWatcherJob = scope.launch {
            while (isActive) {
                // Errors of these types always wait the maximum delay instead of backing off
                val ignoreBackoff = (state as? CalculationState.ErrorState)?.error?.isInstanceOfAny(*errorClasses) == true
                val calc = retryDelay
                // Example: the first retry runs 4 s after the last request and sets retryDelay to
                // 4, so the next waits 6, then 8, and stays at 8.
                val delayToCalculation = when {
                    ignoreBackoff -> MAX_RETRY_DELAY
                    calc <= 0L -> MIN_RETRY_DELAY
                    else -> min(MAX_RETRY_DELAY, retryDelay + 2)
                }
                val isRetryTime = (System.currentTimeMillis() - lastCalculationTime) > TimeUnit.SECONDS.toMillis(delayToCalculation)
                if (state is CalculationState.ErrorState && isRetryTime) {
                    logger.verbose(TAG, "retry after $delayToCalculation sec")
                    retryDelay = delayToCalculation
                    // recalculate reaches startCalculation, which cancels this very watcher; if
                    // that request fails, a fresh watcher starts and keeps the grown retryDelay.
                    recalculate()
                }
                // Polled once a second, so a retry fires up to a second after its due time.
                delay(DELAY_BEFORE_NEXT_EXPIRE_CHECK)
            }
        }
    }

    private fun startValidating() {
        validatingJob?.cancel()
        validatingJob = scope.launch {
            logger.verbose(TAG, "startValidating")
            delay(EXPIRE_CHECK_DELAY)
            while (true) {
                if (!isActive) return@launch
                val data = currentData
                val currentArgs = args
                val isExpired = data != null && currentArgs != null && data.isOutdated(currentArgs.date)
                // A running request blocks expiry, so a recalculation already in flight is not
                // reported as idle.
                val calculationInActive = calculationJob?.isActive != true
                if (isExpired && calculationInActive) {
                    logger.verbose(TAG, "calculation expired")
                    // Sent once; the loop then ends and no further expiry is reported until
                    // startValidating runs again.
                    _resultFlow.emit(CalculationIdle)
                    break
                }
                delay(EXPIRE_CHECK_DELAY)
            }
            validatingJob?.cancel()
        }
    }

    private fun reset() {
        currentData = null
        currentVariants = null
        setState(CalculationState.DefaultState())
    }

    fun onNetworkConnectionActive() {
        logger.verbose(TAG, "onNetworkConnectionActive")
        networkActive = true
        // Reconnecting retries at once, ignoring the backoff wait.
        if (state is CalculationState.ErrorState) {
            recalculate()
        }
    }

    fun onNetworkConnectionLost() {
        logger.verbose(TAG, "onNetworkConnectionLost")
        networkActive = false
    }

    fun stop() {
        val job = calculationJob
        val valid = validatingJob
        val repeat = repeatWatcherJob

        // No-op when nothing runs; args, data and state are kept, so calculate with the same args
        // is still skipped unless in ErrorState.
        if (job?.isActive != true && valid?.isActive != true && repeat?.isActive != true) return

        logger.verbose(TAG, "stop")
        calculationJob?.cancel()
        validatingJob?.cancel()
        repeatWatcherJob?.cancel()
    }

    fun calculate(args: TariffArguments, force: Boolean) {
        // Identical args are skipped unless the last result was an error or the caller forces a
        // refetch.
        if (this.args == args && state !is CalculationState.ErrorState && !force) {
            logger.verbose(TAG, "skip, no changes")
            return
        }

        if (!force) {
            val isErrorPrice = state is CalculationState.ErrorState
            val isRecoverable = isErrorPrice && (state as? CalculationState.ErrorState)?.error?.isInstanceOfAny(*errorClasses) == true
            val diff = this.args?.let {
                with(OrderDiff) { it.diff(args) }
            }
            val shouldPreserveCalculation = diff != null && diff.containsAll(OrderDiff.ChangeType.DATE, OrderDiff.ChangeType.TRUCK_RENT_TIME)
            // If only DATE and TRUCK_RENT_TIME changed and the current result is still valid for
            // the new date, the result is kept and only expiry watching restarts, with no request.
            if ((!isErrorPrice || isRecoverable) && shouldPreserveCalculation && currentData?.isOutdated(args.date) == false) {
                this.args = args
                startValidating()
                return
            }
        }

        logger.verbose(TAG, "calculate type=${args.priceCalculationType}")
        this.args = args
        startCalculation()
    }

    fun clear() {
        logger.verbose(TAG, "clear")
        // Args are cleared first, so a retry racing with clear finds nothing to recalculate.
        this.args = null
        reset()
        stop()
    }

    companion object {

        /**
         * Retry waits are in seconds; the three delays below are in milliseconds.
         */
        private const val MIN_RETRY_DELAY = 4L
        private const val MAX_RETRY_DELAY = 8L
        private const val DELAY_BEFORE_NEXT_EXPIRE_CHECK: Long = 1000L
        private const val EXPIRE_CHECK_DELAY = 250L
        private const val FETCH_DELAY = 350L
        private const val TAG = "CalculationWorker"
    }

}
