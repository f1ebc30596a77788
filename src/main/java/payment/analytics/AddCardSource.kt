/*
 * Names the place an add-card flow was started from, each with a private string value.
 */
package payment.analytics

enum class AddCardSource(private val value: String) {
    CAROUSEL("carousel"),
    PAYMENT_METHODS_SCREEN("payment_methods_screen"),
    SCOOTER("scooter")
}
