/*
 * Sends the authentication calls through the HTTP client: requesting a user code (plain or with
 * captcha), a robot call, checking the code, changing it and fetching auth settings. Each method
 * builds a body from the inherited builder and adds a distinct type_query plus service values. It
 * sends that body as an encrypted GENERAL request and turns the reply into a typed result with the
 * one shared AuthResponseMapper. Only the settings request attaches cache details and retry
 * settings; the others execute directly.
 */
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
import request.encryption.WithEncryptionRequest
import tgf.core.constants.TGFService
import java.util.concurrent.TimeUnit

/**
 * Both dependencies are fixed for the repository's life, so every method sends through the same
 * client.
 */
class AuthRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * One mapper is shared by all six request methods; which result type comes back depends on the
     * mapper function each method passes.
     */
    private val responseMapper = AuthResponseMapper()

    internal suspend fun getUserCode(
        phone: String?,
        countryIsoCode: String?,
        isRetry: Boolean,
        sendSms: Boolean
    ): CaptchaAuthResult {
        // Inside apply, params cannot mean the local being initialised, so params.upm and
        // params.gcmType read a member in scope rather than this body.
        val params = buildBody().apply {
            appendString("type_query", "get_user_code")
            appendString("user_phone", phone.orEmpty())
            appendInt("user_send_sms", sendSms.toInt())
            appendString("upm", params.upm)
            appendInt("gcm_type", params.gcmType)
            // A null or empty country code leaves c_iso out instead of sending a blank value, and
            // rpt is added only on retries.
            if (!countryIsoCode.isNullOrEmpty()) appendString("c_iso", countryIsoCode)
            if (isRetry) appendInt("rpt", 1)
        }
        // The executed response is mapped by toCaptchaResult, the same mapping
        // getUserCodeWithCaptcha uses.
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(responseMapper::toCaptchaResult)
    }

    /**
     * Needs no phone; this is the only request that sets zlib to 1.
     */
    internal suspend fun getAuthSettings(): AuthSettingsResult {
        val params = buildBody().apply {
            appendString("type_query", "get_auth_settings")
            appendString("upm", params.upm)
            appendInt("zlib", 1)
        }
        // Unlike the other calls, this attaches SettingsCacheKey details and retry settings (2,
        // 500) before executing, and hands the raw execute result to toAuthResult via let rather
        // than transform.
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .setDetails(createSettingsKey())
            .setRetry(2, 500)
            .execute()
            .let(responseMapper::toAuthResult)
    }

    /**
     * Same body as getUserCode plus a captcha field, with null captcha sent as empty text.
     */
    internal suspend fun getUserCodeWithCaptcha(
        phone: String?,
        countryIsoCode: String?,
        captcha: String?,
        isRetry: Boolean,
        sendSms: Boolean
    ): CaptchaAuthResult {
        val params = buildBody().apply {
            appendString("type_query", "get_user_code_captcha")
            appendString("user_phone", phone.orEmpty())
            appendInt("user_send_sms", sendSms.toInt())
            appendString("captcha", captcha.orEmpty())
            appendString("upm", params.upm)
            appendInt("gcm_type", params.gcmType)
            if (!countryIsoCode.isNullOrEmpty()) appendString("c_iso", countryIsoCode)
            if (isRetry) appendInt("rpt", 1)
        }
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(responseMapper::toCaptchaResult)
    }

    /**
     * Carries no sms flag, gcm_type or retry marker, and maps to a plain BaseResult.
     */
    internal suspend fun requestRobotCall(phone: String?, countryIsoCode: String?): BaseResult {
        val params = buildBody().apply {
            appendString("type_query", "get_robot_code")
            appendString("user_phone", phone.orEmpty())
            appendString("upm", params.upm)
            if (!countryIsoCode.isNullOrEmpty()) appendString("c_iso", countryIsoCode)
        }
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(responseMapper::toResult)
    }

    internal suspend fun checkUserCode(
        phone: String?,
        encUserCode: String?,
        isPromoAgreementAccepted: Boolean,
        isProcessingPersonalDataAgreementAccepted: Boolean,
        appsFlyerId: String?
    ): LoginInitResult {
        val params = buildBody().apply {
            appendString("type_query", "check_user_code")
            appendString("user_phone", phone.orEmpty())
            appendString("user_code", encUserCode.orEmpty())
            appendString("upm", params.upm)
            // Both agreement flags are always sent, whatever their value.
            appendInt("cb_ads", isPromoAgreementAccepted.toInt())
            appendInt("cb_ppd", isProcessingPersonalDataAgreementAccepted.toInt())
            // appsflyer_id is added only when the id is non-null and non-empty.
            if (!appsFlyerId.isNullOrEmpty()) appendString("appsflyer_id", appsFlyerId)
        }
        // encUserCode, defaulted the same way as in the body, is also handed to the mapper
        // alongside the response.
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform { responseMapper.toUserAuthResult(encUserCode.orEmpty(), it) }
    }

    internal suspend fun setNewPassword(newCleanPassword: String?, encUserCode: String?): LoginInitResult {
        // Beyond what buildBody adds, only type_query and new_user_code are sent; no phone or upm.
        val params = buildBody().apply {
            appendString("type_query", "change_user_code")
            // A null password becomes empty text before URL encoding.
            appendString("new_user_code", CryptoFacade.UrlCodec.urlEncode(newCleanPassword.orEmpty()))
        }
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform { responseMapper.toUserAuthResult(encUserCode.orEmpty(), it) }
    }

    /**
     * May be null when the shared params have no selected service.
     */
    fun getTgfService(): TGFService? = params.selectedService

    /**
     * Each call creates a new key object, but every instance reports the same name and max age.
     */
    private fun createSettingsKey(): CacheDetails = SettingsCacheKey()

    private companion object {
        // One hour is 3,600,000 ms.
        private val ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)

        fun getTtlMillis(): Long = ONE_HOUR_MILLIS
    }

    // Cache entry for the auth settings response, kept for one hour.
    private class SettingsCacheKey : CacheDetails {
        /**
         * Read once at construction from the companion.
         */
        private val ttlMillis = getTtlMillis()

        /**
         * Constant name, identical for every instance.
         */
        override val name: String = "get_auth_settings_v1"

        override val maxAge: Long get() = ttlMillis
    }
}
