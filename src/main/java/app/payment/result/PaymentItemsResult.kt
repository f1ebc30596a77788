/*
 * Carries a list of BalanceInfo items along with status and error.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import payment.model.BalanceInfo

class PaymentItemsResult(
    status: ResultStatus,
    error: PaymentError?,
    val items: List<BalanceInfo>,
) : BaseResult(status, error)
