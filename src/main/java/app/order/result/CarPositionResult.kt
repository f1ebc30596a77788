/*
 * Pairs a status and optional PaymentError with a nullable car position entity and a nullable
 * transaction id.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.order.domain.entity.active.CarPositionEntity

class CarPositionResult(status: ResultStatus, apiError: PaymentError?, val data: CarPositionEntity?, private val transId: Long?) : BaseResult(status, apiError)
