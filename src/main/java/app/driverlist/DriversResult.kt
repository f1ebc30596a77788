/*
 * Status result with an optional PaymentError, carrying a list of driver profiles and an enabled
 * flag.
 */
package app.driverlist

import app.order.error.PaymentError
import app.profile.DriverProfile
import network.result.StatusResult
import result.ResultStatus

class DriversResult(status: ResultStatus, error: PaymentError?, val enabled: Boolean,
                    val drivers: List<DriverProfile>
) : StatusResult(status, error)
