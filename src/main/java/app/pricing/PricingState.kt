/*
 * Sealed set of states for the price calculation: default, in progress, a computed PriceResult, or
 * a PaymentError. Equality goes by type, and for the two states that carry data, by that data.
 */
package app.pricing

import app.tariff.PriceResult
import payment.errors.PaymentError

sealed class PricingState {

    /**
     * Начальное состояние, цена еще не рассчитана
     */
    class DefaultState : PricingState() {
        /**
         * Any two DefaultState instances are equal, so comparisons do not depend on sharing one
         * object.
         */
        override fun equals(other: Any?): Boolean = other is DefaultState
        override fun toString() = "Default"

    }

    /**
     * Сейчас идет расчет цены
     */
    class PricingInProgressState : PricingState() {
        override fun equals(other: Any?): Boolean = other is PricingInProgressState
        override fun toString() = "Pricing"
    }

    /**
     * Цена рассчитана
     */
    class OkState(val calculationData: PriceResult) : PricingState() {
        override fun equals(other: Any?): Boolean =
            if (other is OkState) other.calculationData == this.calculationData
            else false

        override fun toString() = "OK"
    }

    /**
     * Возникла ошибка
     */
    class ErrorState(val error: PaymentError) : PricingState() {
        override fun equals(other: Any?): Boolean =
            if (other is ErrorState) other.error == this.error
            else false

        /**
         * The hash uses only error, the same field that equals compares.
         */
        override fun hashCode() = error.hashCode()

        override fun toString() = "Error ${error.type.name}"
    }

}
