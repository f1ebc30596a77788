// Stand-in for the SPay payment SDK (spay.sdk, not served by Maven Central): the outcome of a payment.
package spay.sdk.api

sealed class PaymentResult {
    object Success : PaymentResult()

    data class Error(val message: String) : PaymentResult()
}
