/*
 * Carries a list of business card entities along with the status and error that BaseResult keeps.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.payment.domain.entity.BusinessCardEntity

class BusinessCardsResult(
    status: ResultStatus,
    error: PaymentError?,
    val cards: List<BusinessCardEntity>,
) : BaseResult(status, error)
