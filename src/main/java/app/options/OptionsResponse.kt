package app.options

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.options.domain.entity.CountableOptionEntity
import tgf.core.options.domain.entity.OptionEntity

/**
 * Статусный ответ, с опциями и опциями с количеством
 */
class OptionsResponse(
    status: ResultStatus,
    error: PaymentError?,
    val options: List<OptionEntity>,
    val countableOptions: List<CountableOptionEntity>,
) : StatusResult(status, error)
