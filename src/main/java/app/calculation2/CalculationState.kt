/*
 * Models a calculation as one of four states: Default, Pricing, Ok carrying its CalculationBase,
 * or Error carrying a PaymentError. Equality goes by kind and carried data, not by instance
 * identity.
 */
package app.calculation2

import app.order.error.PaymentError
import app.tariff.calculation.CalculationBase

sealed class CalculationState {
    class Default : CalculationState() {

        /**
         * Any two Default instances are equal, since the class holds no data.
         */
        override fun equals(other: Any?): Boolean {
            return other is Default
        }

        override fun toString(): String {
            return "Default"
        }
    }

    class Pricing : CalculationState() {

        override fun equals(other: Any?): Boolean {
            return other is Pricing
        }

        override fun toString(): String {
            return "Pricing"
        }
    }

    class Ok(val calculationData: CalculationBase) : CalculationState() {

        override fun equals(other: Any?): Boolean {
            // Two Ok states are equal only when their calculation data are equal.
            return if (other is Ok) {
                other.calculationData == calculationData
            } else false
        }

        /**
         * The text leaves out the calculation data.
         */
        override fun toString(): String {
            return "OK"
        }
    }

    class Error(val error: PaymentError) : CalculationState() {

        override fun equals(other: Any?): Boolean {
            return other is Error && other.error == error
        }

        override fun hashCode(): Int {
            return error.hashCode()
        }

        override fun toString(): String {
            // Shows the kind plus the error type's name.
            return "Error " + error.errorType.name
        }
    }
}
