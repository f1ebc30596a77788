/*
 * A payment state that is either Empty or carries an Int value.
 */
package payment.model

sealed class PaymentState private constructor() {
    class Empty : PaymentState()

    class Value(private val value: Int) : PaymentState() {
        fun getValue(): Int {
            return value
        }
    }
}
