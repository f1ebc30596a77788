/*
 * Converts JSON network responses into three result types: a list of auth settings, a login-init
 * result and a captcha result. Each public method takes the same path: a SuccessResult with a
 * non-null JSON body is parsed field by field, and any other result or a null body goes to a
 * private error builder that sets status ERROR and passes the whole response to mapResponse.
 * toAuthResult and toCaptchaResult both parse settings arrays through parseAuthSettings. Status
 * and API error of a parsed body come from the inherited parseStatus and mapJson. The class keeps
 * no state, so calls can come in any order.
 */
package auth.response

import android.graphics.BitmapFactory
import android.util.Base64
import app.tips.mapper.BaseResponseMapper
import app.ui.insets.FlagUtils
import auth.state.AuthSettingsResult
import auth.state.CaptchaAuthResult
import auth.state.LoginInitResult
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONArray
import org.json.JSONObject
import tgf.core.auth.domain.entity.AuthSettingEntity
import tgf.core.auth.domain.entity.CaptchaEntity
import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.constants.TGFService

class AuthResponseMapper : BaseResponseMapper() {

    companion object {

        /**
         * Key of the settings array read by toAuthResult and toCaptchaResult.
         */
        private const val JSON_FIELD_ARRAY = "array"
        /**
         * Key of the optional int that becomes initialCityId in both the login-init and the
         * captcha result.
         */
        private const val JSON_FIELD_AUTH_CODE = "a_c"
        /**
         * This key holds a service code that is passed to TGFService.fromCode, not free text.
         */
        private const val JSON_FIELD_AUTH_CUSTOM_MESSAGE = "a_ct"
    }

    /**
     * A missing array gives an empty settings list rather than an error, so the status then comes
     * only from parseStatus.
     */
    fun toAuthResult(response: NetworkResult<JSONObject>): AuthSettingsResult =
        when (response) {
            is SuccessResult -> {
                val jsonObject = response.data
                if (jsonObject != null) {
                    val array = jsonObject.optJSONArray(JSON_FIELD_ARRAY)
                    val entities = array?.let { parseAuthSettings(it) } ?: emptyList()
                    AuthSettingsResult(
                        status = parseStatus(jsonObject),
                        error = mapJson(jsonObject),
                        settings = entities,
                    )
                } else {
                    errorUserAuthResult(response)
                }
            }
            else -> errorUserAuthResult(response)
        }

    /**
     * encUserCode becomes the password whenever the body lacks fields long enough to build the
     * device key.
     */
    fun toUserAuthResult(encUserCode: String, response: NetworkResult<JSONObject>): LoginInitResult =
        when (response) {
            is SuccessResult -> {
                val json = response.data
                if (json != null) {
                    val authCode = FlagUtils.optIntOrNull(json, JSON_FIELD_AUTH_CODE)
                    val authCustomMessage = TGFService.fromCode(
                        serviceCode = json.optString(JSON_FIELD_AUTH_CUSTOM_MESSAGE),
                    )
                    // A user_id of -1, or none at all, becomes null in the result.
                    val userId = json.optLong("user_id", -1)
                    val servTimeH = json.optString("serv_timeh")
                    val langId = json.optString("lang_id")

                    // Device key is built from the first half of one field and the second half of another
                    val deviceWAY = if (servTimeH.length >= 16 && langId.length >= 32) {
                        servTimeH
                            .substring(0, 16)
                            .plus(
                                langId.substring(16, 32)
                            )
                    } else null

                    val status = parseStatus(json)
                    val error = mapJson(json)
                    // userId and initialCityId turn the -1 value into null. A ppe of exactly 1
                    // enables referrals, and pps gives the code length, which is 0 when absent.
                    LoginInitResult(
                        status = status,
                        apiError = error,
                        userId = userId.takeUnless { result -> result == -1L },
                        password = deviceWAY ?: encUserCode,
                        initialCityId = authCode?.takeUnless { result -> result == -1 },
                        initialService = authCustomMessage,
                        isReferralEnabled = json.optInt("ppe") == 1,
                        referralCodeLength = json.optInt("pps"),
                    )
                } else {
                    errorLoginInitResult(response)
                }
            }
            else -> errorLoginInitResult(response)
        }

    /**
     * Error shape for toAuthResult: ERROR status, an empty settings list and the error that
     * mapResponse derives from the raw response.
     */
    private fun errorUserAuthResult(response: NetworkResult<JSONObject>) =
        AuthSettingsResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            settings = emptyList(),
        )

    /**
     * Error shape for toUserAuthResult, with an empty password, no ids and referrals off.
     */
    private fun errorLoginInitResult(response: NetworkResult<JSONObject>) =
        LoginInitResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            userId = null,
            password = "",
            initialCityId = null,
            initialService = null,
            isReferralEnabled = false,
            referralCodeLength = 0,
        )

    /**
     * Entries that are not objects, or whose tp code TGFService.fromCode does not map, are
     * skipped, so the list can be shorter than the array. An unknown or absent am falls back to
     * SMS.
     */
    private fun parseAuthSettings(array: JSONArray): List<AuthSettingEntity> =
        buildList {
            for (i in 0 until array.length()) {
                val jsonObject = array.optJSONObject(i) ?: continue
                val serviceCode = TGFService.fromCode(
                    serviceCode = jsonObject.optString("tp"),
                ) ?: continue
                val authMode = TwoStepAuthMode.fromId(jsonObject.optInt("am")) ?: TwoStepAuthMode.SMS

                // In one-time-code modes, robot calls and the know-password button are always off.
                // Otherwise robot calls stay on unless drb is 1, and the button shows only when kp
                // is 1. id_ph_t defaults to -1 when absent, and the other ints default to 0.
                add(
                    AuthSettingEntity(
                        serviceCode,
                        defaultCityId = jsonObject.optInt("d_city"),
                        idPhoneTemplate = jsonObject.optInt("id_ph_t", -1),
                        isDefault = jsonObject.optInt("df") == 1,
                        isRobotCallEnabled = !authMode.isOneTimeCode && jsonObject.optInt("drb") != 1,
                        isKnowPasswordButtonVisible = !authMode.isOneTimeCode && jsonObject.optInt("kp") == 1,
                        authMode = authMode,
                        authCodeLength = jsonObject.optInt("acl"),
                        authCodeTtlSec = jsonObject.optInt("ttl"),
                        retryCodeTtlSec = FlagUtils.optIntOrNull(jsonObject, "r_ttl")
                    )
                )
            }
        }

    /**
     * A captcha is reported only when the w field decodes into a bitmap. The mode, length and TTL
     * come from one preferred entry of the settings array.
     */
    fun toCaptchaResult(response: NetworkResult<JSONObject>): CaptchaAuthResult =
        when (response) {
            is SuccessResult -> {
                val json = response.data
                if (json != null) {
                    val wasCaptcha = json.has("w")
                    val bitmap = if (wasCaptcha) {
                        val data = Base64.decode(json.optString("w"), android.util.Base64.DEFAULT)
                        // BitmapFactory returns null for bytes it cannot decode, which leaves
                        // captcha null below.
                        BitmapFactory.decodeByteArray(data, 0, data.size)
                    } else null

                    val captchaEntity = if (wasCaptcha && bitmap != null) {
                        // captchaOnlyDigits is true only when t is exactly "d".
                        CaptchaEntity(
                            bitmap,
                            captchaDescription = json.optString("wq"),
                            captchaOnlyDigits = json.optString("t") == "d",
                        )
                    } else null
                    // Unlike toUserAuthResult, this reads a_c with optInt and a default of -1, so
                    // a missing or non-numeric value also becomes null.
                    val authCode = json.optInt(JSON_FIELD_AUTH_CODE, -1).takeIf { it != -1 }
                    val authCustomMessage = TGFService.fromCode(
                        serviceCode = json.optString(JSON_FIELD_AUTH_CUSTOM_MESSAGE),
                    )
                    val authSettingsFieldValue = json.optJSONArray(JSON_FIELD_ARRAY)
                    val authSettings = authSettingsFieldValue?.let { parseAuthSettings(it) }
                    // Prefers the last non-default setting, then the last default one
                    val defaultAuth = authSettings
                            ?.let { items ->
                        val default = items.findLast { it.isDefault }
                        val custom = items.findLast { item -> !item.isDefault }
                        when {
                            // For settings [A default, B, C default, D] this picks D. For [A
                            // default, C default] it picks C. An empty or missing array gives
                            // null.
                            custom != null -> custom
                            default != null -> default
                            else -> null
                        }
                    }

                    // With no chosen setting, the result falls back to SMS with a code length of
                    // zero and a TTL of zero.
                    val authMode = defaultAuth?.authMode ?: TwoStepAuthMode.SMS
                    val authCodeLength = defaultAuth?.authCodeLength ?: 0
                    val authCodeTtlSec = defaultAuth?.authCodeTtlSec ?: 0

                    CaptchaAuthResult(
                        status = parseStatus(json),
                        apiError = mapJson(json),
                        captcha = captchaEntity,
                        initialCityId = authCode,
                        initialService = authCustomMessage,
                        twoStepAuthMode = authMode,
                        authCodeLength = authCodeLength,
                        authCodeTtlSec = authCodeTtlSec
                    )
                } else {
                    errorCaptchaResult(response)
                }
            }
            else -> errorCaptchaResult(response)
        }

    /**
     * Error shape for toCaptchaResult. The mode and code fields are null here, unlike the SMS and
     * 0 fallbacks of the success path.
     */
    private fun errorCaptchaResult(response: NetworkResult<JSONObject>) =
        CaptchaAuthResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            null,
            null,
            null,
            null,
            null,
            null
        )


}
