/*
 * Carries a list of bank cards along with the status and optional payment error handed to
 * StatusResult.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.payment.domain.entity.BankCardEntity

class BankCardsResponse(
    status: ResultStatus,
    error: PaymentError?,
    val cards: List<BankCardEntity>,
) : StatusResult(status, error)
