/*
 * Result carrying a status, an error and a nullable promo code string.
 */
package app.promo.response

import network.result.ResultStatus
import payment.errors.PaymentError
import core.result.BaseResult

class PromoCodeResponse(
    status: ResultStatus,
    error: PaymentError?,
    private val promoCode: String?
) : BaseResult(status, error)
