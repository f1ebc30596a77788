/*
 * The result of login setup: status and error go to BaseResult, alongside the user id, password,
 * initial city and service, and referral settings.
 */
package auth.state

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.constants.TGFService

class LoginInitResult(
    status: ResultStatus,
    apiError: PaymentError?,
    val userId: Long?,
    val password: String,
    val initialCityId: Int?,
    val initialService: TGFService?,
    val isReferralEnabled: Boolean,
    val referralCodeLength: Int,
) : BaseResult(status, apiError)
