/*
 * The result of a captcha auth step: status and error go to BaseResult, and it carries the captcha
 * plus a nullable initial city, service, two-step mode, auth code length and code lifetime in
 * seconds.
 */
package auth.state

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.auth.domain.entity.CaptchaEntity
import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.constants.TGFService

class CaptchaAuthResult(
    status: ResultStatus,
    apiError: PaymentError?,
    val captcha: CaptchaEntity?,
    val initialCityId: Int?,
    val initialService: TGFService?,
    val twoStepAuthMode: TwoStepAuthMode?,
    val authCodeLength: Int?,
    val authCodeTtlSec: Int?,
) : BaseResult(status, apiError)
