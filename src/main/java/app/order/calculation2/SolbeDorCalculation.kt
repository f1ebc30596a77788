/*
 * Mirrors the coordinator's calculation state into its own StateFlow. When a local
 * OriginalDateCalculation is held, a successful state is swapped for one carrying it. On init it
 * collects calculationInteractor.stateFlow on a Default-dispatcher scope. Each state change may
 * reset order options or re-validate the held calculation, and is then re-emitted. Price,
 * availability and taximeter queries read currentCalculation. They fall back to null, false, an
 * empty map or TaximeterType.NONE unless the mirrored state is Ok. Default tariff and rent-time
 * arguments come from the current order draft.
 */
package app.order.calculation2

import app.calculation2.CalculationState
import app.order.calculation.OrderCalculationCoordinator
import app.order.preparing.PreparingOrderInteractor
import app.tariff.calculation.CalculationBase
import app.tariff.calculation.OriginalDateCalculation
import app.tariff.calculation.TariffCalculator
import app.tariff.calculation.TariffPrice
import appconfig.DomainController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.preparing.OrderDraft
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class PreparingOrderCalculation(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val calculationInteractor: OrderCalculationCoordinator,
    private val truckSettingsInteractor: DomainController
) : TariffCalculator {

    /**
     * SupervisorJob keeps one failed launch from cancelling the collector or later emissions.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Seeded with the coordinator's current value, so readers see a state before the first
     * collection runs.
     */
    private val mutableStateFlow =
        MutableStateFlow<CalculationState>(calculationInteractor.stateFlow.value)
    val stateFlow: StateFlow<CalculationState>
        get() = mutableStateFlow


    val state: CalculationState
        get() = mutableStateFlow.value

    /**
     * Read from the interactor on every access, so defaults below reflect the draft at call time.
     */
    private val order: OrderDraft
        get() = preparingOrderInteractor.getOrder()

    init {
        calculationInteractor.stateFlow
            .onEach(::onPriceCalculationStateChanged)
            .launchIn( scope )
    }

    /**
     * Reads the coordinator's latest state when the coroutine runs, not the state that triggered
     * it. If a local calculation is held and that state is Ok, it emits Ok wrapping the local
     * calculation; otherwise it forwards the coordinator's value.
     */
    private fun notifyCalculationState() {
        scope.launch {
            val value = calculationInteractor.stateFlow.value
            val calculation = calculation
            if (calculation != null) {
                if (value is CalculationState.Ok)
                    mutableStateFlow.emit(CalculationState.Ok(calculation))
                else
                    mutableStateFlow.emit(value)
            } else
                mutableStateFlow.emit(value)
        }
    }

    /**
     * Changed only by updateCalculation or cleared by checkCalculationChange.
     */
    var calculation: OriginalDateCalculation? = null
        private set

    /**
     * Default and Error clear chosen options, Pricing changes nothing, and Ok re-validates the
     * held calculation. That work finishes before the notify, so the emission reflects it.
     */
    private fun onPriceCalculationStateChanged(state: CalculationState) {
        when (state) {
            is CalculationState.Default -> preparingOrderInteractor.resetOptions()
            is CalculationState.Pricing -> Unit
            is CalculationState.Ok -> checkCalculationChange()
            is CalculationState.Error -> preparingOrderInteractor.resetOptions()
        }
        notifyCalculationState()
    }

    /**
     * Null unless the mirrored state is Ok.
     */
    val currentCalculation: CalculationBase?
        get() {
            val okState = state as? CalculationState.Ok ?: return null
            return okState.calculationData
        }

    fun getTaximeterType(
        tariffId: Int = order.tariff.id,
        rentTimeMinutes: Int? = order.truckOptionsCount
    ): TaximeterType {
        return currentCalculation?.getTaximeterType(tariffId, rentTimeMinutes)
            ?: TaximeterType.NONE
    }

    fun isCalculating(): Boolean =
        state is CalculationState.Pricing

    /**
     * Compares with equals; it notifies and returns true only when the value actually differs.
     */
    fun updateCalculation(newCalculation: OriginalDateCalculation?): Boolean {
        val changedCalculation = newCalculation != this.calculation
        if (changedCalculation) {
            this.calculation = newCalculation
            notifyCalculationState()
        }
        return changedCalculation
    }

    // Keeps the recalculated price only if its order date shift differs by less than 10 minutes
    fun checkCalculationChange() {
        // Nothing to re-validate when no calculation is held.
        val oldCalculation = this.calculation ?: return
        // If no price can be found for the draft's date, the held calculation is dropped and
        // options reset. These direct assignments do not notify, but
        // onPriceCalculationStateChanged emits right after.
        val newCalculation = calculatePriceForDate() ?: run {
            this.calculation = null
            preparingOrderInteractor.resetOptions()
            return
        }
        // Shift of the chosen order date from the original one, truncated to whole minutes; 90
        // seconds counts as 1.
        val oldDiff = TimeUnit.MILLISECONDS.toMinutes(
            oldCalculation.orderDate.timeInMillis - oldCalculation.originOrderDate.timeInMillis
        )
        val newDiff = TimeUnit.MILLISECONDS.toMinutes(
            newCalculation.orderDate.timeInMillis - newCalculation.originOrderDate.timeInMillis
        )
        // For example an old shift of 15 and a new one of 22 differ by 7 and the new calculation
        // is kept. A new shift of 30 differs by 15, so the calculation is cleared.
        if (abs(newDiff - oldDiff) < 10)
            updateCalculation(newCalculation)
        else {
            this.calculation = null
            preparingOrderInteractor.resetOptions()
        }
    }

    override fun findCheapest(tariffs: Set<Int>): TariffPrice? {
        return currentCalculation?.findCheapest(tariffs)
    }

    override fun findMostExpensive(tariffs: Set<Int>): TariffPrice? {
        return currentCalculation?.findMostExpensive(tariffs)
    }

    /**
     * False when there is no Ok calculation.
     */
    override fun isAvailable(tariffId: Int, rentTimeMinutes: Int?): Boolean {
        return currentCalculation?.isAvailable(tariffId, rentTimeMinutes) ?: false
    }

    override fun isAvailableForAll(tariffs: Set<Int>, rentTimeMinutes: Int?): Boolean {
        return currentCalculation?.isAvailableForAll(tariffs, rentTimeMinutes) ?: false
    }

    override fun findPricesByTariff(tariffs: Set<Int>, rentTimeMinutes: Int?): Map<Int, TariffPrice> {
        val calculation = currentCalculation
        return if(calculation != null) {
            calculation.findPricesByTariff(tariffs, rentTimeMinutes)
        } else {
            emptyMap()
        }
    }

    fun hasTariffCalculation(
        tariffId: Int = order.tariff.id,
        rentTimeMinutes: Int? = order.truckOptionsCount
    ): Boolean {
        return currentCalculation?.hasCalculation(tariffId, rentTimeMinutes) ?: false
    }

    fun isTariffAvailable(tariffId: Int): Boolean {
        return isAvailable(tariffId, order.truckOptionsCount)
    }

    fun areTariffsAvailable(tariffs: Set<Int>): Boolean {
        return isAvailableForAll(tariffs, order.truckOptionsCount)
    }

    /**
     * Looks up the tariff's price in the coordinator's own Ok state; a null price is still passed
     * to selectBestOrder.
     */
    fun calculatePrice(tariffId: Int, rentTimeMinutes: Int?, orderDate: Calendar): OriginalDateCalculation? {
        val tariffCalculation = findTariffCalculation(tariffId, rentTimeMinutes)
        return calculationInteractor.selectBestOrder(
            tariffCalculation?.price,
            tariffId,
            rentTimeMinutes,
            orderDate
        )
    }

    /**
     * Rent time always comes from the draft; only tariff and date can be overridden.
     */
    fun calculatePriceForDate(
        tariffId: Int = order.tariff.id,
        orderDate: Calendar = order.date.calendar
    ): OriginalDateCalculation? = calculatePrice(tariffId, order.truckOptionsCount, orderDate)

    fun getTariffAvailability(tariffIds: Set<Int>): Map<Int, Boolean> {
        return currentCalculation?.matchesDominantType(tariffIds, order.truckOptionsCount) ?: emptyMap()
    }

    /**
     * Reads the coordinator's state, not the mirrored flow, so the locally held calculation is
     * ignored here.
     */
    fun findTariffCalculation(tariffId: Int, rentTimeMinutes: Int?): TariffPrice? {
        return (calculationInteractor.state as? CalculationState.Ok)
            ?.calculationData?.findPrice(tariffId, rentTimeMinutes)
    }

    /**
     * Uses the draft's tariff and rent time; null without an Ok calculation.
     */
    fun getDefaultCalculation(): TariffPrice? =
        currentCalculation?.findPrice(order.tariff.id, order.truckOptionsCount)

    fun getCalculationForTariff(tariffId: Int): TariffPrice? =
        currentCalculation?.findPrice(tariffId, order.truckOptionsCount)

    fun getCalculations(tariffs: Set<Int>): Map<Int, TariffPrice> =
        findPricesByTariff(tariffs, order.truckOptionsCount)
}
