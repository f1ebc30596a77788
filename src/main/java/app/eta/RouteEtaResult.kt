/*
 * Pairs a list of per-point ETA values with the status and payment error passed to BaseResult.
 */
package app.eta

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class RouteEtaResult(
    status: ResultStatus,
    error: PaymentError?,
    val etaList: List<EtaPoint>
) : BaseResult(status, error)
