/*
 * Carries personal account balances with status and error; balances is nullable, so callers must
 * handle null.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.payment.domain.entity.PersonalAccountBalancesEntity

class PersonalBalancesResult(
    status: ResultStatus,
    error: PaymentError?,
    val balances: PersonalAccountBalancesEntity?,
) : BaseResult(status, error)
