/*
 * Pairs a status and optional PaymentError with a nullable order state entity and a nullable
 * transaction id.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.order.domain.entity.active.OrderStateEntity

class OrderStateResult(status: ResultStatus, apiError: PaymentError?, val state: OrderStateEntity?, private val transId: Long?) : BaseResult(status, apiError)
