/*
 * Holds an operation's status and optional payment error, with factories for plain success and
 * error results and a merge that keeps whichever error status it finds first.
 */
package core.result

import network.result.ResultStatus
import payment.errors.PaymentError

/**
 * Базовый результат операции.
 *
 * Содержит:
 *  - статус [ResultStatus].
 *  - ошибку [PaymentError], если она есть.
 */
open class BaseResult(
    val status: ResultStatus,
    val error: PaymentError?
) {

    fun hasNetworkRelatedError(): Boolean {
        return error?.isNetworkRelated() == true
    }

    val isOk: Boolean
        get() = status == ResultStatus.OK

    override fun toString(): String {
        return "status=${status.name}, error=$error"
    }

    /**
     * OK with OK returns this. An ERROR on this side wins and takes other's error if its own is
     * null. Failing that, other's ERROR wins the same way. Any other mix of statuses gives ERROR
     * with a null error. For example, ERROR/null merged with ERROR/e gives ERROR/e.
     */
    fun mergeWith(other: BaseResult): BaseResult {
        if (status == ResultStatus.OK && other.status == ResultStatus.OK) {
            return this
        }

        if (status == ResultStatus.ERROR) {
            return BaseResult(status, error ?: other.error)
        }

        if (other.status == ResultStatus.ERROR) {
            return BaseResult(other.status, other.error ?: error)
        }
        return createError()
    }

    companion object Factory {

        fun createError(): BaseResult {
            return createErrorWith(null)
        }

        fun createErrorWith(error: PaymentError?): BaseResult {
            return BaseResult(ResultStatus.ERROR, error)
        }

        fun createSuccess(): BaseResult {
            return BaseResult(ResultStatus.OK, null)
        }
    }
}
