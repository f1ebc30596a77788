/*
 * Carries a promo activation result: the status and error from BaseResult plus the promo type,
 * name and refill amount.
 */
package app.promo.response

import network.result.ResultStatus
import payment.errors.PaymentError
import app.order.type.PromoType
import core.result.BaseResult

class PromoActivationResponse(
        status: ResultStatus,
        error: PaymentError?,
        val type: PromoType?,
        val promoName: String,
        val refillAccountAmount: Int
) : BaseResult(status, error)
