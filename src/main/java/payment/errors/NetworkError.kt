/*
 * Always typed NETWORK. Equality compares the throwables, so two null causes are equal and
 * distinct exception objects normally are not.
 */
package payment.errors

/**
 * Ошибки сетевого соединения/связи/доставки запроса.
 */
class NetworkError(
    private val throwable: Throwable?,
) : PaymentError(ApiErrorCode.NETWORK, null) {

    override fun equals(other: Any?): Boolean {
        if (other !is NetworkError) return false
        return other.throwable == this.throwable
    }
}
