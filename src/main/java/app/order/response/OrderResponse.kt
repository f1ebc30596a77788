/*
 * Wraps a single nullable TGFOrder in a status result, so a result can come without an order.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.order.domain.entity.TGFOrder

class OrderResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val order: TGFOrder?
) : StatusResult(status, apiError)
