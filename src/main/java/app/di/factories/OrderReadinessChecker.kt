/*
 * Computes one readiness status for the order being prepared by running checks in a fixed order,
 * and the first failing check decides the result. Pricing progress and payment type are checked
 * first, then the fastest-mode tariff count, tariff availability with its sub-causes, region
 * availability, fastest-mode price matches, required options and finally the pricing error state.
 * Every read recomputes the status from current interactor state.
 */
package app.di.factories

import app.di.factories.OrderReadinessStatus.*
import app.order.preparing.PreparingOrderPresenter
import app.loyalty.rewards.PaymentValidator
import app.pricing.PricingState
import tariffs2.TariffsInteractor
import payment.errors.PromoError
import app.availability.Availability
import regions.RegionsInteractor
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFServiceGroup

/**
 * Помощник для проверки готовности заказа
 */
internal class OrderReadinessChecker(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val regionsInteractor: RegionsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val paymentValidator: PaymentValidator
) : OrderReadinessProvider {

    /**
     * Возвращает [OrderReadinessStatus] заказа
     */
    override val readiness: OrderReadinessStatus
        get() {
            val preparingOrder = preparingOrderInteractor.preparingOrder
            val calculation = preparingOrderInteractor.calculation
            val pricingState = calculation.stateValue
            // An in-progress pricing outranks every other problem, even a missing payment type.
            if (pricingState is PricingState.PricingInProgressState) {
                return PRICES_LOADING
            }
            val paymentType = preparingOrder.payment.paymentType
            if (paymentType == PaymentType.UNKNOWN) {
                return NO_PAYMENT_SELECTED
            }
            // A true result from isOrderReady() is treated as taximeter-by-A mode, which is
            // allowed only for the TAXI service group.
            val isTaximeterByA = preparingOrderInteractor.isOrderReady()
            if (isTaximeterByA && preparingOrder.tariff.service.serviceGroup !== TGFServiceGroup.TAXI) {
                // Если таксометр, то только для Такси
                return TAXIMETER_BY_A_UNAVAILABLE
            }
            // In fastest mode the selectedOptionIds list holds the chosen tariffs: null or empty
            // gives FASTEST_2_TARIFFS_REQUIRED, and a single id such as [a] gives
            // FASTEST_ANOTHER_1_TARIFF_REQUIRED.
            val isFastestTariffSelected = tariffsInteractor.isFastestTariff(preparingOrder.tariff.id)
            val selectedTariffs = preparingOrder.selectedOptionIds
            if (isFastestTariffSelected && selectedTariffs == null) {
                return FASTEST_2_TARIFFS_REQUIRED
            } else if (isFastestTariffSelected && selectedTariffs != null && selectedTariffs.size < 2) {
                return if (selectedTariffs.isEmpty()) {
                    FASTEST_2_TARIFFS_REQUIRED
                } else {
                    FASTEST_ANOTHER_1_TARIFF_REQUIRED
                }
            } else if (isFastestTariffSelected && selectedTariffs != null && !calculation.areTariffsAvailableForOrder(
                    selectedTariffs
                ) || !isFastestTariffSelected && !calculation.isTariffAvailableForOrder(
                    preparingOrder.tariff.id
                )
            ) {
                // This branch is entered because && groups before ||: either fastest mode with two
                // or more ids not all available for the order, or normal mode with its single
                // tariff unavailable. The cause is then refined in order: taximeter, promo error,
                // pickup address, then drop-off and price.
                if (isTaximeterByA) {
                    return TAXIMETER_BY_A_UNAVAILABLE
                }
                if (pricingState is PricingState.ErrorState && pricingState.error is PromoError) {
                    return PROMO_ERROR
                }
                val pickupAddress = preparingOrder.pickUpAddress
                val dropoffAddresses = preparingOrder.dropOffAddresses
                if (pickupAddress == null || pickupAddress.isEmptyAddress) {
                    return MUST_SELECT_PICK_UP_ADDRESS
                }
                // With at least one drop-off and isOrderReady() false, the missing piece is a
                // price; otherwise, including when the drop-off list is empty, the drop-off
                // address is reported.
                return if (!dropoffAddresses.isEmpty() && !preparingOrderInteractor.isOrderReady()) {
                    if (isFastestTariffSelected) {
                        FASTEST_ANY_TARIFF_UNAVAILABLE
                    } else {
                        NO_PRICE_FOR_TARIFF
                    }
                } else MUST_SELECT_DROP_OFF_ADDRESS
            } else if (regionsInteractor.statusValue === Availability.UNAVAILABLE) {
                return SERVICE_UNAVAILABLE
            } else if (isFastestTariffSelected && selectedTariffs != null) {
                // Only reached once the tariffs are available and the region is not UNAVAILABLE; a
                // null tariff calculator alone marks fastest mode unavailable.
                if (calculation.getTariffCalculator() == null) {
                    return FASTEST_ANY_TARIFF_UNAVAILABLE
                }
                // One false entry, e.g. {a=true, b=false}, fails the order, while an empty map
                // passes this check.
                val tariffsPriceState = calculation.getTaximeterMatches(selectedTariffs)
                if (!tariffsPriceState.isEmpty()) {
                    val unavailableTariffsExist = tariffsPriceState.entries
                        .any {
                            !it.value
                        }
                    if (unavailableTariffsExist) {
                        return FASTEST_ANY_TARIFF_UNAVAILABLE
                    }
                }
            }
            val optionIds = preparingOrder.options.optionsIds
            if (tariffsInteractor.hasUnselectedRequiredOptions(preparingOrder.tariff.id, optionIds)) {
                return MUST_SELECT_REQUIRED_OPTIONS
            }
            // A pricing error surfaces only after every other check passes, and promo errors stay
            // distinct from general price errors.
            return if (pricingState is PricingState.ErrorState) {
                if (pricingState.error is PromoError) {
                    return PROMO_ERROR
                }
                PRICE_ERROR
            } else READY
        }
}
