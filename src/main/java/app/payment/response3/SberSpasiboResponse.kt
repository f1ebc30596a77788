/*
 * Carries hasSberSpasiboData with the matching amount, minimum amount and change rate, beside the
 * status and optional payment error.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class SberSpasiboResponse(
    status: ResultStatus,
    error: PaymentError?,
    val hasSberSpasiboData: Boolean,
    val sberSpasiboAmount: Int,
    val sberSpasiboMinAmount: Int,
    val sberSpasiboChangeRate: Double
) : StatusResult(status, error) {

    companion object Factory
}
