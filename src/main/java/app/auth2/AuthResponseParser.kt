/*
 * Turns the JSON results of auth requests into typed responses: auth-setting lists, login sessions
 * and captcha challenges. Each public method unwraps the body of a SuccessResult. Any other
 * Result2, or a null body, yields an ERROR-status response built by toBaseResponseWithGroup with
 * empty or null payload fields. Status and common fields come from parseStatus and parseJson.
 * parseAuthSettings is shared by the settings path and the captcha path to read the "array" field.
 */
package app.auth2

import android.graphics.BitmapFactory
import android.util.Base64
import app.android.extensions.optIntOrNull
import app.auth.response.AuthSettingsResponse
import app.auth.response.CaptchaResponse
import app.auth.response.LoginResponse
import org.json.JSONArray
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.auth.domain.entity.AuthSettingEntity
import tgf.core.auth.domain.entity.CaptchaEntity
import tgf.core.auth.domain.entity.TwoStepAuthMode
import tgf.core.constants.TGFService

internal class AuthResponseParser : ResponseMapper() {

    /**
     * Entries that are not objects, or whose "tp" code TGFService.fromCode cannot map, are
     * skipped, so the list can be shorter than the array. An unmapped "am" code falls back to SMS.
     */
    private fun parseAuthSettings(array: JSONArray): List<AuthSettingEntity> = buildList {
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue

            val externalService = TGFService.fromCode(obj.optString("tp")) ?: continue
            val authMode = TwoStepAuthMode.fromCode(obj.optInt("am")) ?: TwoStepAuthMode.SMS
            // One-time-code modes turn off both token auth and account linking whatever "drb" and
            // "kp" say. Otherwise token auth is on unless drb is 1, and linking is on only when kp
            // is 1. An absent id_ph_t becomes -1.
            add(
                AuthSettingEntity(
                    externalService = externalService,
                    dCity = obj.optInt("d_city"),
                    idPhT = obj.optInt("id_ph_t", -1),
                    isDefault = obj.optInt("df") == 1,
                    allowTokenAuth = !authMode.isOneTimeCode && obj.optInt("drb") != 1,
                    allowAccountLink = !authMode.isOneTimeCode && obj.optInt("kp") == 1,
                    authMode = authMode,
                    authCodeLength = obj.optInt("acl"),
                    authCodeTtlSec = obj.optInt("ttl"),
                    rAuthCodeTtlSec = obj.optIntOrNull("r_ttl"),
                )
            )
        }
    }

    fun parseAuthResult(response: Result2<JSONObject>): AuthSettingsResponse {
        // A failed result and a success with a null body both take the error branch.
        val body = (response as? SuccessResult<JSONObject>)?.body
        return if (body != null) {
            // A missing "array" gives an empty settings list, not null.
            AuthSettingsResponse(
                status = body.parseStatus(),
                response = body.parseJson(),
                authSettings = body.optJSONArray("array")?.let { parseAuthSettings(it) }.orEmpty(),
            )
        } else {
            AuthSettingsResponse(
                status = ResultStatus.ERROR,
                response = response.toBaseResponseWithGroup(),
                authSettings = emptyList(),
            )
        }
    }

    /**
     * encUserCode is kept as idUserCode when the body yields no new code. On failure idUserCode is
     * an empty string.
     */
    fun parseSessionResult(encUserCode: String, response: Result2<JSONObject>): LoginResponse {
        val body = (response as? SuccessResult<JSONObject>)?.body
        return if (body != null) {
            // An absent "a_c" gives null, and a value of -1 is also dropped to null below.
            val atCity = body.optIntOrNull("a_c")
            val atCountry = TGFService.fromCode(body.optString("a_ct"))
            // The -1 default marks an absent id, and it is mapped to a null userId below.
            val userId = body.optLong("user_id", -1)
            val servCode = body.optString("serv_timeh")
            val langCode = body.optString("lang_id")
            // The new code needs at least 16 chars of serv_timeh and 32 of lang_id. For example, a
            // 20-char serv_timeh gives its first 16 chars, and a 40-char lang_id adds the chars at
            // indexes 16 to 31, making 32 chars.
            val newUserCode = if (servCode.length >= 16 && langCode.length >= 32) {
                servCode.substring(0, 16) + langCode.substring(16, 32)
            } else {
                null
            }
            LoginResponse(
                status = body.parseStatus(),
                commonParams = body.parseJson(),
                userId = if (userId == -1L) null else userId,
                idUserCode = if (!newUserCode.isNullOrEmpty()) newUserCode else encUserCode,
                activateCardCityId = atCity.takeIf { it != -1 },
                activateCardTFService = atCountry,
            )
        } else {
            LoginResponse(
                status = ResultStatus.ERROR,
                commonParams = response.toBaseResponseWithGroup(),
                userId = null,
                idUserCode = "",
                activateCardCityId = null,
                activateCardTFService = null,
            )
        }
    }

    fun parseCaptchaAuthResult(response: Result2<JSONObject>): CaptchaResponse {
        val body = (response as? SuccessResult<JSONObject>)?.body
        return if (body != null) {
            val byteArray = if (body.has("w")) {
                val base64image = body.optString("w")
                // Base64.decode throws IllegalArgumentException on malformed input, and nothing
                // here catches it.
                Base64.decode(base64image, Base64.DEFAULT)
            } else {
                null
            }
            val bitmap = byteArray?.let {
                // decodeByteArray returns null for bytes it cannot decode, and then captchaEntity
                // stays null.
                BitmapFactory.decodeByteArray(it, 0, it.size)
            }
            val captchaEntity = if (byteArray != null && bitmap != null) {
                val captchaQuestion = body.optString("wq")
                // Only a "t" value of exactly "d" marks the captcha as digital.
                val digitalCaptcha = "d" == body.optString("t")
                CaptchaEntity(bitmap, captchaQuestion, digitalCaptcha)
            } else {
                null
            }

            val externalService = TGFService.fromCode(body.optString("a_ct"))
            val authSettings = body.optJSONArray("array")?.let { parseAuthSettings(it) }
            // These defaults (SMS, 0, 0) stay when "array" is missing, empty or has no usable
            // entries. The error branch uses nulls instead.
            var currentAuthMode: TwoStepAuthMode = TwoStepAuthMode.SMS
            var currentAuthCodeLength: Int = 0
            var currentAuthCodeTtlSec: Int = 0
            authSettings?.run {
                // Prefers the last non-default setting, else the last default one. For example, [A
                // default, B, C] picks C, and [A default] picks A.
                val selectedAuthSetting = lastOrNull { !it.isDefault } ?: lastOrNull { it.isDefault }
                if (selectedAuthSetting != null) {
                    currentAuthMode = selectedAuthSetting.authMode
                    currentAuthCodeLength = selectedAuthSetting.authCodeLength
                    currentAuthCodeTtlSec = selectedAuthSetting.authCodeTtlSec
                }
            }

            CaptchaResponse(
                status = body.parseStatus(),
                response = body.parseJson(),
                captchaEntity = captchaEntity,
                atCity = body.optInt("a_c", -1).takeIf { it != -1 },
                atCountry = externalService,
                authMode = currentAuthMode,
                authCodeLength = currentAuthCodeLength,
                authCodeTtlSec = currentAuthCodeTtlSec,
            )
        } else {
            CaptchaResponse(
                status = ResultStatus.ERROR,
                response = response.toBaseResponseWithGroup(),
                captchaEntity = null,
                atCity = null,
                atCountry = null,
                authMode = null,
                authCodeLength = null,
                authCodeTtlSec = null,
            )
        }
    }
}
