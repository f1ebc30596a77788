/*
 * Result of a promo state request, holding the status, the error and a nullable referral promo.
 */
package app.promo.response

import network.result.ResultStatus
import payment.errors.PaymentError
import app.promo2.ReferralPromo
import core.result.BaseResult

class PromoStateResponse(
        status: ResultStatus,
        error: PaymentError?,
        val state: ReferralPromo?
) : BaseResult(status, error)
