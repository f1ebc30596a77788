/*
 * Carries a list of bank card entities along with the status and error that BaseResult keeps.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.payment.domain.entity.BankCardEntity

class BankCardListResult(
    status: ResultStatus,
    error: PaymentError?,
    val cards: List<BankCardEntity>,
) : BaseResult(status, error)
