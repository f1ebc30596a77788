/*
 * Holds whether an order has a rating, its value, an optional comment and optional answers, plus
 * status and error.
 */
package app.order.result

import app.order.result.OrderAnswer
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class OrderRatingResult(status: ResultStatus, apiError: PaymentError?, val hasRating: Boolean, val rating: Float, private val comment: String?, private val answers: List<OrderAnswer>?)
    : BaseResult(status, apiError)
