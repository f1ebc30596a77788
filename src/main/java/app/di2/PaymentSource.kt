/*
 * Lists the source values passed with a payment method selection, each holding a string.
 */
package app.di2

enum class PaymentSource(private val value: String) {
    CAROUSEL("carousel"),
    PAYMENT_METHODS_SCREEN("payment_methods_screen"),
    SCOOTER("scooter")
}
