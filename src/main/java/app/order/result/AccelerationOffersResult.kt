/*
 * Wraps a call's status and optional PaymentError with the order id, its acceleration offers, an
 * acceleration2Price value and a cache flag.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.order.domain.entity.acceleration.AccelerationOfferEntity

class AccelerationOffersResult(status: ResultStatus, apiError: PaymentError?, val orderId: Long, val offers: List<AccelerationOfferEntity>, val acceleration2Price:Int, private val fromCache: Boolean = false)
    : BaseResult(status, apiError)
