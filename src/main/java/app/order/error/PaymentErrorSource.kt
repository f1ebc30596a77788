/*
 * Enumerates where a payment error came from: unknown, payment or promo.
 */
package app.order.error

enum class PaymentErrorSource {

    UNKNOWN,
    PAYMENT,
    PROMO
}
