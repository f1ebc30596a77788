/*
 * Returns personal account balances, which may be null, alongside the status and optional payment
 * error of StatusResult.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.payment.domain.entity.PersonalAccountBalancesEntity

class PersonalAccountBalancesResponse(
    status: ResultStatus,
    error: PaymentError?,
    val balances: PersonalAccountBalancesEntity?
) : StatusResult(status, error)
