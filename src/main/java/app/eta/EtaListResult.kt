/*
 * Status result that also carries the ETA points; status and payment error go unchanged to
 * StatusResult.
 */
package app.eta

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class EtaListResult(
        status: ResultStatus,
        error: PaymentError?,
        val etaList: List<EtaPoint>
): StatusResult(status, error)
