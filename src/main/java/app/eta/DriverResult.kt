/*
 * Pairs an optional driver entity with the result status and payment error passed to BaseResult.
 */
package app.eta

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.drivers.domain.entity.DriverEntity

class DriverResult(
    status: ResultStatus,
    error: PaymentError?,
    val driver: DriverEntity?
) : BaseResult(status, error)
