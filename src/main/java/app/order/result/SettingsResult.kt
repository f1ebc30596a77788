/*
 * Status result with nullable settings and a flag telling whether they came from cache.
 */
package app.order.result

import app.city.SettingsEntity
import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus

class SettingsResult(
    status: ResultStatus, error: PaymentError?,
    val fromCache: Boolean,
    val settings: SettingsEntity?
) : StatusResult(status, error)
