/*
 * Carries the id of a company card with status and error; the companyId passed in stays private to
 * the class.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class CompanyCardResult(
    status: ResultStatus,
    error: PaymentError?,
    private val companyId: String,
    val cardId: String,
) : BaseResult(status, error)
