/*
 * Decides whether the order being prepared can be placed, returning the first state that blocks
 * it, or READY. On each access, readiness reads the order and its calculation from
 * PreparingOrderInteractor and runs ordered checks: pricing in progress, payment, the active
 * order's service group, the fastest tariff count, missing prices, region availability, fastest
 * option availability, required options, and finally calculation errors. Earlier checks hide later
 * ones, so changing their order changes which state the user sees.
 */
package app.order.readiness

import app.calculation2.CalculationState
import app.loyalty.rewards.PaymentValidator
import app.order.error.PromoError
import app.order.preparing.PreparingOrderInteractor
import app.order.readiness.OrderReadinessState.*
import tariffs2.TariffsInteractor
import rating.availability.Availability
import regions.RegionsInteractor
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFServiceGroup
import tgf.core.order.domain.entity.preparing.PreparingOrder

class OrderReadinessChecker(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val regionsInteractor: RegionsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val paymentValidator: PaymentValidator,
) : OrderReadinessProvider {

    override val readiness: OrderReadinessState
        get() {
            val currentOrder: PreparingOrder = preparingOrderInteractor.preparingOrder
            val orderCalculation = preparingOrderInteractor.calculation
            val calculationState = orderCalculation.state
            // Pricing in progress comes before every other check, so an unknown payment is not
            // reported until prices arrive.
            if (calculationState is CalculationState.Pricing) {
                return PRICES_LOADING
            }
            if (currentOrder.payment.type === PaymentType.UNKNOWN) {
                return NO_PAYMENT_SELECTED
            }
            // While an active order exists, the new order must be in the TAXI service group.
            val taximeterByA = preparingOrderInteractor.hasActiveOrder()
            if (taximeterByA) {
                if (currentOrder.tariff.service.group !== TGFServiceGroup.TAXI) {
                    return TAXIMETER_BY_A_UNAVAILABLE
                }
            }
            // A tariff that isSupported accepts is treated as fastest and needs at least two ids
            // in optionIds. For example, one id gives FASTEST_ANOTHER_1_TARIFF_REQUIRED, and none
            // or null gives FASTEST_2_TARIFFS_REQUIRED.
            val isFastest = tariffsInteractor.isSupported(currentOrder.tariff.key)
            val orderedTariffIds = currentOrder.optionIds
            // fastest is not ready to be ordered
            if (isFastest) {
                if (orderedTariffIds == null) {
                    return FASTEST_2_TARIFFS_REQUIRED
                }
                if (orderedTariffIds.size < 2) {
                    return if (orderedTariffIds.isNotEmpty()) {
                        FASTEST_ANOTHER_1_TARIFF_REQUIRED
                    } else {
                        FASTEST_2_TARIFFS_REQUIRED
                    }
                }
            }
            // no price for a selected tariff or any other error
            val noPriceForFastest = isFastest && orderedTariffIds != null
                    && !orderCalculation.areTariffsAvailable(orderedTariffIds)
            // A fastest order is priced through its list of ids and a regular order through its
            // single tariff id. At this point a fastest order always has at least two ids.
            val noPriceForNonFastest = !isFastest && !orderCalculation.isTariffAvailable(currentOrder.tariff.id)
            // When a price is missing, the checks below give the reason, tested in this order:
            // active order, promo error, pick-up, drop-off.
            if (noPriceForFastest || noPriceForNonFastest) {
                if (taximeterByA) {
                    return TAXIMETER_BY_A_UNAVAILABLE
                }
                if (calculationState is CalculationState.Error && calculationState.error is PromoError) {
                    return PROMO_ERROR
                }
                val pickUp = currentOrder.pickUpAddress
                val dropOffs = currentOrder.dropOffAddresses
                // A pick-up marked isTellToDriver counts as not chosen.
                if (pickUp == null || pickUp.isTellToDriver) {
                    return MUST_SELECT_PICK_UP_ADDRESS
                }
                return if (dropOffs.isEmpty() || preparingOrderInteractor.hasActiveOrder()) {
                    // A route must have at least one drop off point
                    MUST_SELECT_DROP_OFF_ADDRESS
                } else if (isFastest) {
                    FASTEST_ANY_TARIFF_UNAVAILABLE
                } else {
                    NO_PRICE_FOR_TARIFF
                }
            }
            // Region availability is only checked once prices exist, so an unavailable region with
            // missing prices reports an address or price state instead.
            if (regionsInteractor.availability === Availability.UNAVAILABLE) {
                return SERVICE_UNAVAILABLE
            }
            // check for all fastest options are available
            if (isFastest && orderedTariffIds != null) {
                // A fastest order also needs a fastest calculation, and every entry in its
                // availability map must be true; an empty map passes.
                if (orderCalculation.fastestCalculation == null) {
                    return FASTEST_ANY_TARIFF_UNAVAILABLE
                }
                val tariffAvailability = orderCalculation.getTariffAvailability(orderedTariffIds)
                if (tariffAvailability.isNotEmpty() && tariffAvailability.values.any { !it }) {
                    return FASTEST_ANY_TARIFF_UNAVAILABLE
                }
            }
            // selected options should be valid for selected tariff
            if (tariffsInteractor.hasMissingOptions(currentOrder.tariff.key, currentOrder.options.selected)) {
                return MUST_SELECT_REQUIRED_OPTIONS
            }
            // Here the prices are available but the calculation still holds an error: promo
            // failures give PROMO_ERROR, and any other error gives PRICE_ERROR.
            return if (calculationState is CalculationState.Error) {
                if (calculationState.error is PromoError) {
                    return PROMO_ERROR
                }
                PRICE_ERROR
            } else READY
        }
}
