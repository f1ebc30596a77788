/*
 * Result of a promo code list request, holding the status, the error and the promo code entities.
 */
package app.promo.response

import network.result.ResultStatus
import payment.errors.PaymentError
import core.result.BaseResult
import tgf.core.promo.domain.entity.PromoCodeEntity

class PromoCodeListResponse(
        status: ResultStatus,
        error: PaymentError?,
        val promocodes: List<PromoCodeEntity>
) : BaseResult(status, error)
