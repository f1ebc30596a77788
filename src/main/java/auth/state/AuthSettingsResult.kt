/*
 * A result that carries the list of auth settings and passes its status and error to BaseResult.
 */
package auth.state

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.auth.domain.entity.AuthSettingEntity

class AuthSettingsResult(
    status: ResultStatus,
    error: PaymentError?,
    val settings: List<AuthSettingEntity>,
) : BaseResult(status, error)
