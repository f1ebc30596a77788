/*
 * Carries a list of business cards along with the status and optional payment error handed to
 * StatusResult.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.payment.domain.entity.BusinessCardEntity

class BusinessCardsResponse(
    status: ResultStatus,
    error: PaymentError?,
    val cards: List<BusinessCardEntity>,
) : StatusResult(status, error)
