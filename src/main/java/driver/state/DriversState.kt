/*
 * Result holder with a status and an optional payment error, plus an enabled flag and a list of
 * driver names.
 */
package driver.state

import core.result.BaseResult
import driver.name.DriverName
import network.result.ResultStatus
import payment.errors.PaymentError

class DriversState(
    status: ResultStatus,
    error: PaymentError?,
    val enabled: Boolean,
    val drivers: List<DriverName>
) : BaseResult(status, error)
