/*
 * Keeps a held price calculation for the order being prepared in step with the shared calculation
 * state, and answers tariff price and availability queries from it. The constructor starts
 * collecting the interactor's state flow on an IO scope. Each change may revalidate the held
 * calculation or call confirmOrder on the presenter, then republishes the interactor's latest
 * state into stateHolder; an OK state is swapped for one carrying the held calculation when one
 * exists. The TariffCalculator queries delegate to the data of an OK state in stateHolder and give
 * false, an empty map or null otherwise, with tariff and rent time defaults read from the
 * presenter's current draft on each call.
 */
package preparing

import calculation.CalculationInteractor
import app.configuration.TruckSettingsInteractor
import app.order.preparing.PreparingOrderPresenter
import app.pricing.PricingState as CalculationState
import app.tariff.OriginalCalculation
import app.tariff.PriceResult
import app.tariff.TariffCalculator
import app.tariff.TariffPrice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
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
import kotlinx.coroutines.SupervisorJob

class PreparingOrderCalculation(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val calculationInteractor: CalculationInteractor,
    private val truckSettingsInteractor: TruckSettingsInteractor
) : TariffCalculator {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the collector or later
     * emissions; this class never cancels the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Starts from the interactor's current value, so state can be read before the collector's
     * first emission.
     */
    private val stateHolder: MutableStateFlow<CalculationState> =
        MutableStateFlow(calculationInteractor.stateFlow().value)
    /**
     * Holds the calculation for the draft's order date; while it is null, interactor states pass
     * through unchanged.
     */
    private var calculation: OriginalCalculation? = null

    /**
     * Property initializers and init blocks run in textual order, so stateHolder and calculation
     * exist before the collector can call back into them.
     */
    init {
        calculationInteractor.stateFlow()
            .onEach(::onPriceCalculationStateChanged)
            .launchIn(coroutineScope)
    }

    private val preparingOrder: OrderDraft
        get() = preparingOrderInteractor.getOrder()

    val stateValue: CalculationState
        get() = state.value

    private val preparingOrderTariffId: Int
        get() = preparingOrder.tariff.id

    private val preparingOrderRentTime: Int?
        get() = preparingOrder.truckWaitMinutes

    val state: StateFlow<CalculationState>
        get() = stateHolder

    /**
     * Gives the same data as getTariffCalculator, which is null unless stateHolder holds an OK
     * state.
     */
    val currentCalculation: PriceResult?
        get() = getTariffCalculator()

    /**
     * Defaults are read from the draft at call time; the result is NONE when no OK state is held.
     */
    fun getTaximeterType(
        tariffId: Int = preparingOrderTariffId,
        rentTimeMinutes: Int? = preparingOrder.truckWaitMinutes
    ): TaximeterType {
        return getTariffCalculator()?.getTaximeterType(tariffId, rentTimeMinutes)
            ?: TaximeterType.NONE
    }

    fun isReady(): Boolean {

        return stateValue is CalculationState.PricingInProgressState

    }

    private fun notifyCalculationState() {
        // The state is read inside the coroutine, so the latest interactor value is published even
        // if it changed after the caller ran. Launches on IO can interleave, and StateFlow drops
        // an emission equal to its current value.
        coroutineScope.launch {
            val state = calculationInteractor.stateFlow().value
            val calculation = this@PreparingOrderCalculation.calculation
            if (calculation != null) {
                // An OK state is re-emitted with the held calculation for the order date
                if (state is CalculationState.OkState) {
                    stateHolder.emit(CalculationState.OkState(calculation))
                } else {
                    stateHolder.emit(state)
                }
            } else {
                stateHolder.emit(state)
            }
        }
    }

    /**
     * An OK state revalidates the held calculation, default and error states call confirmOrder,
     * and in-progress does nothing. The republish below runs in every case, and runs once more
     * through updateCalculation when validation changes the calculation.
     */
    private fun onPriceCalculationStateChanged(state: CalculationState) {
        when (state) {
            is CalculationState.OkState -> validateCalculation()
            is CalculationState.PricingInProgressState -> Unit
            is CalculationState.DefaultState,
            is CalculationState.ErrorState -> preparingOrderInteractor.confirmOrder()
        }
        notifyCalculationState()
    }

    /**
     * Compares with equals and republishes only when the held value changed; passing null clears
     * it, so interactor states go through unchanged.
     */
    fun updateCalculation(calculation: OriginalCalculation?): Boolean {
        val result = this.calculation != calculation
        if (result) {
            this.calculation = calculation
            notifyCalculationState()
        }
        return result
    }

    /**
     * Does nothing while no calculation is held. The estimation is the gap in minutes from
     * originCalculationOrderDate to calculationOrderDate.
     */
    fun validateCalculation() {
        val currentCalculation = calculation
        if (currentCalculation != null) {
            val newCalculation = calculatePriceForOrderDate()
            if (newCalculation != null) {
                val oldEstimationMinutes =
                    TimeUnit.MILLISECONDS.toMinutes(currentCalculation.calculationOrderDate.timeInMillis - currentCalculation.originCalculationOrderDate.timeInMillis)
                val newEstimationMinutes =
                    TimeUnit.MILLISECONDS.toMinutes(newCalculation.calculationOrderDate.timeInMillis - newCalculation.originCalculationOrderDate.timeInMillis)
                // For example, an old gap of 15 minutes and a new gap of 27 differ by 12, so
                // confirmOrder runs; a new gap of 22 differs by 7, so the new calculation is
                // stored.
                val isEstimationChanged =
                    abs(newEstimationMinutes - oldEstimationMinutes) >= 10
                if (isEstimationChanged) {
                    preparingOrderInteractor.confirmOrder()
                } else {
                    updateCalculation(newCalculation)
                }

            } else {
                preparingOrderInteractor.confirmOrder()
            }
        }
    }

    override fun isAvailable(tariffId: Int, rentTimeMinutes: Int?) =
        getTariffCalculator()?.isAvailable(tariffId, rentTimeMinutes) == true

    override fun getPricesByTariff(
        tariffs: Set<Int>,
        rentTimeMinutes: Int?
    ): Map<Int, TariffPrice> =
        getTariffCalculator()?.getPricesByTariff(tariffs, rentTimeMinutes) ?: emptyMap()

    override fun findMinPrice(tariffs: Set<Int>): TariffPrice? =
        getTariffCalculator()?.findMinPrice(tariffs)

    override fun isAllAvailable(tariffs: Set<Int>, rentTimeMinutes: Int?) =
        getTariffCalculator()?.isAllAvailable(tariffs, rentTimeMinutes) == true

    override fun findMaxPrice(tariffs: Set<Int>): TariffPrice? =
        getTariffCalculator()?.findMaxPrice(tariffs)

    override fun findPrice(tariffId: Int, rentTimeMinutes: Int?): TariffPrice? =
        getTariffCalculator()?.findPrice(tariffId, rentTimeMinutes)

    override fun getTaximeterMatches(tariffIds: Set<Int>, rentTimeMinutes: Int?): Map<Int, Boolean> =
        getTariffCalculator()?.getTaximeterMatches(tariffIds, rentTimeMinutes) ?: emptyMap()

    override fun isOutdated(orderDate: Calendar) = getTariffCalculator()?.isOutdated(orderDate) == true

    /**
     * Makes the same check as isAvailable, but defaults to the draft's tariff and rent time.
     */
    fun hasTariffCalculation(
        tariffId: Int = preparingOrderTariffId,
        rentTimeMinutes: Int? = preparingOrderRentTime
    ): Boolean =
        getTariffCalculator()?.isAvailable(tariffId, rentTimeMinutes) == true

    fun isTariffAvailableForOrder(tariffId: Int) = isAvailable(
        tariffId = tariffId,
        rentTimeMinutes = preparingOrderRentTime
    )

    fun areTariffsAvailableForOrder(tariffs: Set<Int>) = isAllAvailable(
        tariffs = tariffs,
        rentTimeMinutes = preparingOrderRentTime
    )

    /**
     * The cost comes from the interactor's current state rather than stateHolder; when no price is
     * found, a null cost still goes to calculate.
     */
    fun calculatePrice(tariffId: Int, rentTimeMinutes: Int?, orderDate: Calendar): OriginalCalculation? {
        val newCost = findTariffPrice(tariffId, rentTimeMinutes)?.price
        return calculationInteractor.calculate(newCost, tariffId, rentTimeMinutes, orderDate)
    }

    /**
     * Defaults are the draft's tariff and order date, read at each call, and rent time always
     * comes from the draft.
     */
    fun calculatePriceForOrderDate(
        tariffId: Int = preparingOrderTariffId,
        orderDate: Calendar = preparingOrder.date.getDate()
    ): OriginalCalculation? =
        calculatePrice(tariffId, preparingOrderRentTime, orderDate)

    /**
     * Returns calculationData of the OK state in stateHolder, which is the held calculation when
     * one exists.
     */
    fun getTariffCalculator() =
        (stateValue as? CalculationState.OkState)?.calculationData

    fun getTaximeterMatches(tariffIds: Set<Int>) =
        getTariffCalculator()?.getTaximeterMatches(tariffIds, preparingOrderRentTime) ?: emptyMap()

    /**
     * Reads the interactor's state directly, so it can see an OK state that stateHolder has not
     * yet republished.
     */
    fun findTariffPrice(tariffId: Int, rentTimeMinutes: Int?) =
        (calculationInteractor.currentState() as? CalculationState.OkState)?.calculationData?.findPrice(tariffId, rentTimeMinutes)

    fun getCurrentTariffPrice() =
        getTariffCalculator()?.findPrice(preparingOrderTariffId, preparingOrderRentTime)

    fun getTariffPrice(tariffId: Int) =
        getTariffCalculator()?.findPrice(tariffId, preparingOrderRentTime)

    fun getTariffPrices(tariffs: Set<Int>) =
        getPricesByTariff(tariffs, preparingOrderRentTime)

    /**
     * Bonuses may pay a part of the tariff's price only above the operator's share, which
     * BonusesCalculator keeps outside bonuses; false while the tariff has no price.
     */
    fun isPartialPaymentAvailable(tariffId: Int) =
        getTariffPrice(tariffId)?.let { it.price > it.operPaySum } == true

}
