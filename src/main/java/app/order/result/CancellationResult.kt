/*
 * Returns cancellation reasons with a status, optional PaymentError and a nullable OrderTypeBase
 * variant such as NoneOrderType or PriceOrderType.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.order.domain.entity.CancellationReasonEntity

class CancellationResult(status: ResultStatus, apiError: PaymentError?, val type: OrderTypeBase?, val cancellationReasons: List<CancellationReasonEntity>)
    : BaseResult(status, apiError)
