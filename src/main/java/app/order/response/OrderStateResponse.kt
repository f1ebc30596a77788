/*
 * Wraps a nullable OrderStateEntity in a status result, so the state may be absent and must be
 * null-checked before use.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.order.domain.entity.active.OrderStateEntity

class OrderStateResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val state: OrderStateEntity?
) : StatusResult(status, apiError)
