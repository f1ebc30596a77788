/*
 * Carries Sber Spasibo data: a presence flag, an amount, a minimum amount and a change rate, with
 * status and error.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class SberSpasiboResult(
    status: ResultStatus,
    error: PaymentError?,
    val hasSberSpasiboData: Boolean,
    val sberSpasiboAmount: Int,
    val sberSpasiboMinAmount: Int,
    val sberSpasiboChangeRate: Double,
) : BaseResult(status, error) {
    /**
     * The empty companion lets companion extension functions be declared for this class.
     */
    companion object
}
