/*
 * Result of an options request: BaseResult carries the status and an optional PaymentError, while
 * the lists hold the returned options.
 */
package app.options

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.options.domain.entity.CountableOptionEntity
import tgf.core.options.domain.entity.OptionEntity

class OptionsResponseState(
    status: ResultStatus,
    error: PaymentError?,
    val options: List<OptionEntity>,
    val countableOptions: List<CountableOptionEntity>
) : BaseResult(status, error)
