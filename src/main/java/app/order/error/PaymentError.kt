/*
 * Sealed base for payment errors: a code plus an optional message, which toString appends. A retry
 * is allowed only for network or timeout codes.
 */
package app.order.error

sealed class PaymentError(
    val errorType: AuthErrorCode,
    val customMessage: String?,
) {
    val isRetryable get() = this is NetworkError || errorType == AuthErrorCode.NETWORK || errorType == AuthErrorCode.CURL_TIME_OUT

    override fun toString() = errorType.name + if (customMessage != null) " $customMessage" else ""
}
