package auth

import app.auth.AuthSettingsStore
import app.auth.repository.AuthRepository
import app.crypto.CryptoFacade
import app.prefs5.ScdAttemptStore
import app.prefs5.UserSettings
import auth.state.CaptchaAuthResult
import auth.state.LoginInitResult
import core.result.BaseResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.Logger
import tgf.core.auth.domain.entity.TwoStepAuthMode

/**
 * Signs the user in by phone: asks the server for a code (SMS, call or captcha first), checks the
 * code, and keeps phone, code and user id in [userPrefs] while signed in.
 */
class AuthInteractor(
    private val authSettings: AuthSettingsStore,
    private val repository: AuthRepository,
    private val tempPrefs: ScdAttemptStore,
    private val userPrefs: UserSettings,
    private val logger: Logger,
) {

    private val loginState = MutableStateFlow(userPrefs.hasCredentials())

    /** The stored (encrypted) code of the signed-in user. */
    val storedPhone: String?
        get() = userPrefs.userCode

    fun getLoginState(): StateFlow<Boolean> = loginState

    fun observeLoginState(): StateFlow<Boolean> = loginState

    fun isAuthorized(): Boolean = userPrefs.hasCredentials()

    fun hasStoredCode(): Boolean = userPrefs.userCode != null

    /** The user id the server gave at sign-in; 0 before that. */
    fun getStoredTimestamp(): Long = userPrefs.userId

    /** The phone the user signed in with. */
    fun getStoredToken(): String? = userPrefs.userPhone

    /** The code is sent and stored as its MD5 hex. */
    fun encryptCode(code: String): String = CryptoFacade.HexCodec.md5Hex(code)

    suspend fun requestUserCode(phone: String, countryIsoCode: String?, isFlashCallSupported: Boolean): CaptchaAuthResult =
        requestCode(phone, countryIsoCode, false)

    /** A code that has been sent starts the resend delay of [getRetryDelaySeconds]. */
    suspend fun requestCode(phone: String, countryIsoCode: String?, isRetry: Boolean): CaptchaAuthResult {
        authSettings.load()
        val result = repository.getUserCode(phone, countryIsoCode, isRetry, sendSms = true)
        if (result.isOk && result.captcha == null) onCodeSent(phone)
        return result
    }

    suspend fun verifyCaptcha(phone: String, countryIsoCode: String?, captcha: String): CaptchaAuthResult {
        val result = repository.getUserCodeWithCaptcha(phone, countryIsoCode, captcha, isRetry = false, sendSms = true)
        if (result.isOk && result.captcha == null) onCodeSent(phone)
        return result
    }

    suspend fun requestRobotCall(phone: String, countryIsoCode: String?): BaseResult {
        val result = repository.requestRobotCall(phone, countryIsoCode)
        if (result.isOk) onCodeSent(phone)
        return result
    }

    suspend fun requestPhoneCall(phoneNumber: String, currentPhone: String?): BaseResult =
        requestRobotCall(phoneNumber, currentPhone)

    /**
     * Seconds left before another code may be asked for this phone: the retry time of the phone's
     * auth setting after the last code sent, 0 when it has passed or no setting is known.
     */
    fun getRetryDelaySeconds(phoneNumber: String, twoStepAuthMode: TwoStepAuthMode?): Int {
        val service = repository.getTgfService() ?: return 0
        val ttlSec = authSettings.findSettingValue(phoneNumber, service) ?: return 0
        val passedSec = (System.currentTimeMillis() - tempPrefs.getLastScdTime(phoneNumber)) / 1000
        return (ttlSec - passedSec).coerceAtLeast(0).toInt()
    }

    /** Checks the code the user typed; on success the user is signed in. */
    suspend fun signIn(
        phone: String,
        code: String,
        twoStepAuthMode: TwoStepAuthMode?,
        isPromoAgreementAccepted: Boolean,
        isDeafMute: Boolean,
        appsFlyerId: String?,
    ): LoginInitResult {
        val result = repository.checkUserCode(phone, encryptCode(code), isPromoAgreementAccepted, isDeafMute, appsFlyerId)
        if (result.isOk) {
            tempPrefs.clearScdAttempts(phone)
            saveSession(phone, result)
        }
        return result
    }

    /** Signs in with a saved phone and (already encrypted) code. */
    suspend fun login(
        phone: String,
        password: String,
        countryCode: String?,
        acceptedPersonalDataAgreement: Boolean,
        acceptedPersonalDataAgreementExternal: Boolean,
        appsFlyerId: String?,
        processPaymentCards: Boolean,
    ): LoginInitResult {
        val result = repository.checkUserCode(
            phone, password, acceptedPersonalDataAgreementExternal, acceptedPersonalDataAgreement, appsFlyerId
        )
        if (result.isOk) saveSession(phone, result)
        return result
    }

    suspend fun changePassword(newPassword: String): LoginInitResult {
        val result = repository.setNewPassword(newPassword, encryptCode(newPassword))
        if (result.isOk) userPrefs.userCode = result.password
        return result
    }

    fun logout() {
        logger.log(TAG, "logout")
        userPrefs.clearSession()
        loginState.value = false
    }

    private fun onCodeSent(phone: String) {
        tempPrefs.setScdAttempts(phone, tempPrefs.getScdAttempts(phone) + 1)
        tempPrefs.setLastScdTime(phone, System.currentTimeMillis())
    }

    private fun saveSession(phone: String, result: LoginInitResult) {
        userPrefs.userPhone = phone
        userPrefs.userCode = result.password
        result.userId?.let { userPrefs.userId = it }
        loginState.value = true
        logger.log(TAG, "signed in")
    }

    private companion object {
        const val TAG = "AuthInteractor"
    }
}
