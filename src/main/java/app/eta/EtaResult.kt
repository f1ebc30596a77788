/*
 * Pairs an optional ETA entity with the status and payment error passed to BaseResult.
 */
package app.eta

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.drivers.domain.entity.ETAEntity

class EtaResult(
    status: ResultStatus,
    error: PaymentError?,
    val eta: ETAEntity?
) : BaseResult(status, error)
