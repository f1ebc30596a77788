/*
 * Result of adding a promo: StatusResult's status and error, plus promo type, name and refill
 * amount.
 */
package wd0

import result.ResultStatus
import app.order.error.PaymentError
import network.result.StatusResult
import app.order.type.PromoType

class PromoAddResponse(status: ResultStatus, error: PaymentError?, val type: PromoType?, val promoName: String, val refillAccountAmount: Int) : StatusResult(status, error)
