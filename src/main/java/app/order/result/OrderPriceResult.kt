/*
 * Holds the initial order price, a second price value and a nullable creation time, alongside
 * status and optional PaymentError.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import java.util.Calendar

class OrderPriceResult(status: ResultStatus, apiError: PaymentError?, val initOrderPrice:Int, private val initOrderPriceSecond: Int, val orderCreatedAt: Calendar?)
    : BaseResult(status, apiError)
