/*
 * Status result with an optional PaymentError that may also carry the client info entity, or null.
 */
package app.driverlist

import app.order.error.PaymentError
import app.profile.ClientInfoEntity
import network.result.StatusResult
import result.ResultStatus

class ClientInfoResult(status: ResultStatus, error: PaymentError?, val clientInfo: ClientInfoEntity?
) : StatusResult(status, error)
