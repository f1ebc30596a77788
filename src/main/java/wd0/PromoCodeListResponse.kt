/*
 * Promo code entities returned together with the StatusResult status and optional payment error.
 */
package wd0

import result.ResultStatus
import app.order.error.PaymentError
import network.result.StatusResult
import tgf.core.promo.domain.entity.PromoCodeEntity

class PromoCodeListResponse(status: ResultStatus, error: PaymentError?, val promocodes: List<PromoCodeEntity>) : StatusResult(status, error)
