/*
 * Result holder pairing a status and an optional payment error with client info that may be null.
 */
package driver.state

import core.result.BaseResult
import driver.name.ClientInfoEntity
import network.result.ResultStatus
import payment.errors.PaymentError

class ClientInfoState(
    status: ResultStatus,
    error: PaymentError?,
    val clientInfo: ClientInfoEntity?
) : BaseResult(status, error)
