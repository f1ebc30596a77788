package app.auth.repository

import app.crypto.CryptoFacade
import endpoint.Endpoint
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import app.settings3.toInt
import auth.response.AuthResponseMapper
import auth.state.AuthSettingsResult
import auth.state.CaptchaAuthResult
import auth.state.LoginInitResult
import cache.CacheDetails
import core.result.BaseResult
import network.httpclient.HttpClient
import network.httpclient.transform
import tgf.core.constants.TGFService
import java.util.concurrent.TimeUnit

/**
 * Builds auth requests for the general endpoint and maps every response through one shared mapper.
 */
class AuthRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    private val responseMapper = AuthResponseMapper()

    internal suspend fun getUserCode(
        phone: String?,
        countryIsoCode: String?,
        isRetry: Boolean,
        sendSms: Boolean
    ): CaptchaAuthResult {
        // Same parameters as the captcha variant except type_query and captcha.
        val params = createRequestParams().apply {
            addParam("type_query", "get_user_code")
            addParam("user_phone", phone)
            addIntParam("user_send_sms", sendSms.toInt())
            addParam("upm", requestsSpecificParams.getUpm())
            addIntParam("gcm_type", requestsSpecificParams.getGcmType())
            // c_iso is omitted entirely when the ISO code is null or empty.
            if (!countryIsoCode.isNullOrEmpty()) addParam("c_iso", countryIsoCode)
            // rpt is sent only on retry; a first attempt omits it rather than sending 0.
            if (isRetry) addIntParam("rpt", 1)
        }
        return networkClient.createRequest(getEndpoint(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(responseMapper::parseGetUserCode)
    }

    internal suspend fun getAuthSettings(): AuthSettingsResult {
        val params = createRequestParams().apply {
            addParam("type_query", "get_auth_settings")
            addParam("upm", requestsSpecificParams.getUpm())
            addIntParam("zlib", 1)
        }
        // Only this request is cached and retried; every other call here executes once.
        return networkClient.createRequest(getEndpoint(Endpoint.RequestGroup.GENERAL), params)
            .setDetails(createSettingsKey())
            .setRetry(2, 500)
            .execute()
            .let(responseMapper::toAuthResult)
    }

    internal suspend fun getUserCodeWithCaptcha(
        phone: String?,
        countryIsoCode: String?,
        captcha: String?,
        isRetry: Boolean,
        sendSms: Boolean
    ): CaptchaAuthResult {
        val params = createRequestParams().apply {
            addParam("type_query", "get_user_code_captcha")
            addParam("user_phone", phone)
            addIntParam("user_send_sms", sendSms.toInt())
            addParam("captcha", captcha)
            addParam("upm", requestsSpecificParams.getUpm())
            addIntParam("gcm_type", requestsSpecificParams.getGcmType())
            if (!countryIsoCode.isNullOrEmpty()) addParam("c_iso", countryIsoCode)
            if (isRetry) addIntParam("rpt", 1)
        }
        return networkClient.createRequest(getEndpoint(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(responseMapper::parseGetUserCode)
    }

    /**
     * Robot calls send no SMS flag, gcm_type or retry marker.
     */
    internal suspend fun requestRobotCall(phone: String?, countryIsoCode: String?): BaseResult {
        val params = createRequestParams().apply {
            addParam("type_query", "get_robot_code")
            addParam("user_phone", phone)
            addParam("upm", requestsSpecificParams.getUpm())
            if (!countryIsoCode.isNullOrEmpty()) addParam("c_iso", countryIsoCode)
        }
        return networkClient.createRequest(getEndpoint(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(responseMapper::obtainBaseResponse)
    }

    internal suspend fun checkUserCode(
        phone: String?,
        encUserCode: String?,
        isPromoAgreementAccepted: Boolean,
        isProcessingPersonalDataAgreementAccepted: Boolean,
        appsFlyerId: String?
    ): LoginInitResult {
        val params = createRequestParams().apply {
            addParam("type_query", "check_user_code")
            addParam("user_phone", phone)
            addParam("user_code", encUserCode)
            addParam("upm", requestsSpecificParams.getUpm())
            addIntParam("cb_ads", isPromoAgreementAccepted.toInt())
            addIntParam("cb_ppd", isProcessingPersonalDataAgreementAccepted.toInt())
            // appsflyer_id is omitted when null or empty; both consent flags are always sent.
            if (!appsFlyerId.isNullOrEmpty()) addParam("appsflyer_id", appsFlyerId)
        }
        return networkClient.createRequest(getEndpoint(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform { responseMapper.toUserAuthResult(encUserCode, it) }
    }

    internal suspend fun setNewPassword(newCleanPassword: String?, encUserCode: String?): LoginInitResult {
        val params = createRequestParams().apply {
            addParam("type_query", "change_user_code")
            // Only the new password is URL-encoded; this request carries no phone or upm.
            addParam("new_user_code", CryptoFacade.UrlCodec.urlEncode(newCleanPassword))
        }
        return networkClient.createRequest(getEndpoint(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform { responseMapper.toUserAuthResult(encUserCode, it) }
    }

    fun getTgfService(): TGFService = requestsSpecificParams.getSelectedService()

    private fun createSettingsKey(): CacheDetails = SettingsCacheKey()

    private companion object {
        // One hour is 3,600,000 ms, used as the settings cache max age.
        private val ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)

        fun getTtlMillis(): Long = ONE_HOUR_MILLIS
    }

    // Cache entry for the auth settings response, kept for one hour.
    private class SettingsCacheKey : CacheDetails {
        /**
         * Read once per key; createSettingsKey makes a new key on every call.
         */
        private val ttlMillis = getTtlMillis()

        override fun getName(): String = "get_auth_settings_v1"

        override fun getMaxAge(): Long = ttlMillis
    }
}
