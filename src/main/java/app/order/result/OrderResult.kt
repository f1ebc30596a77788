/*
 * Wraps a nullable TGFOrder together with the status and optional PaymentError passed to
 * BaseResult.
 */
package app.order.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.order.domain.entity.TGFOrder

class OrderResult(status: ResultStatus, apiError: PaymentError?, val order: TGFOrder?) : BaseResult(status, apiError)
