package payment.errors

/**
 * Содержит в себе информацию об ошибке в процессе оплаты
 */
sealed class PaymentError(
    val type: ApiErrorCode,
    val message: String?,
) {

    /**
     * Зависит ли данная ошибка только от удачности сетевого соединения.
     */
    fun isNetworkRelated(): Boolean {
        // Also true for any subclass carrying NETWORK or CURL_TIME_OUT, not only NetworkError.
        return this is NetworkError || type == ApiErrorCode.NETWORK || type == ApiErrorCode.CURL_TIME_OUT
    }

    override fun toString(): String {
        return type.name + (message?.let { " $it" } ?: "")
    }
}
