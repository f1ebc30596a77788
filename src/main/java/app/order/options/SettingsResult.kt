/*
 * Request result with nullable CitySettings and a fromCache flag, beside the status and optional
 * error held by BaseResult.
 */
package app.order.options

import city.config.CitySettings
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError

class SettingsResult(status: ResultStatus,
                     error: PaymentError?,
                     val fromCache: Boolean,
                     val settings: CitySettings?) : BaseResult(status, error)
