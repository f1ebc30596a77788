/*
 * Holds an OK or ERROR status with an optional PaymentError, and combines two results through
 * merge.
 */
package network.result

import app.order.error.PaymentError
import result.ResultStatus

open class StatusResult(status: ResultStatus, error: PaymentError?) {

    @Suppress("MemberVisibilityCanBePrivate")
    val status: ResultStatus = status
    val error: PaymentError? = error

    fun hasError(): Boolean {
        // This is true whenever an error exists, retryable or not.
        return error != null
    }

    val isSuccess: Boolean get() {
        return status == ResultStatus.OK
    }

    /**
     * If both results are OK, this instance is returned; if this one is ERROR, its own error is
     * kept and the other's is the fallback; if only the other is ERROR, its error is preferred;
     * any other pair gives ERROR with no error.
     */
    fun merge(anotherStatus: StatusResult): StatusResult {
        return when {
            status === ResultStatus.OK && anotherStatus.status === ResultStatus.OK -> {
                this
            }
            status === ResultStatus.ERROR -> {
                errorWith(error?: anotherStatus.error)
            }
            anotherStatus.status === ResultStatus.ERROR -> {
                errorWith(anotherStatus.error?: error)
            }
            else -> {
                // Qualified with Companion because a plain error here would refer to the
                // PaymentError? property.
                Companion.error
            }
        }
    }

    override fun toString(): String {
        return "status=${status.name}, error=$error"
    }

    companion object {
        /**
         * A new instance is built on every read, so two reads are never the same object.
         */
        val success: StatusResult get() {
            return StatusResult(ResultStatus.OK, null)
        }
        val error: StatusResult get() {
            return errorWith(null)
        }

        fun errorWith(error: PaymentError?): StatusResult {
            return StatusResult(ResultStatus.ERROR, error)
        }
    }
}
