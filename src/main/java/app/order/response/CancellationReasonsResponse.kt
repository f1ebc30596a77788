/*
 * Wraps a list of cancellation reasons in a status result. The nullable CancellationType is either
 * NoPenaltyType or PenaltyType with a price.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.order.domain.entity.CancellationReasonEntity

class CancellationReasonsResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val type: CancellationType?,
    val cancellationReasons: List<CancellationReasonEntity>
) : StatusResult(status, apiError)
