package app.driverphone

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.data.repository.CallRepository
import app.order.options.CallToPhoneResult
import app.order.options.PhoneResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class DriverPhoneProvider(
    private val settings: CitySettingsInteractor,
    private val crossSettings: CrossCitySettingsInteractor,
    private val repository: CallRepository
) {

    private enum class PhoneRole { OPERATOR, DRIVER, QUALITY_CONTROL, BUSINESS_DEPARTMENT }

    private var pendingPhone: Deferred<CallToPhoneResult>? = null
    private var pendingCallId: Long? = null
    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later calls can still
     * start new ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    suspend fun fetchDriverPhone(callId: Long, cityId: Int): PhoneResult {
        // Callers for the same call id share a request that is still running. A completed or
        // failed one, or one for another call id, is replaced with a fresh request.
        if (pendingPhone?.isActive != true || pendingCallId != callId) {
            pendingCallId = callId
            pendingPhone = scope.async {
                repository.setAsteriskCallType(TYPE_DRIVER_PHONE, callId)
            }
        }

        val result = pendingPhone!!.await()
        // A failed request gives no phone. A non-empty phone from the result wins.
        // Otherwise the phone comes from city settings.
        val phone = when {
            result.isOk.not() -> null
            !result.callToPhone.isNullOrEmpty() -> result.callToPhone
            else -> resolvePhone(PhoneRole.DRIVER, cityId)
        }

        return PhoneResult(result.status, result.error, phone)
    }

    private fun resolvePhone(what: PhoneRole, cityId: Int): String? {
        // The current city's settings are used only when their id matches; any other city goes to
        // the cross-city lookup.
        val cityInfo = settings.getCityInfo()
            ?.takeIf { it.id == cityId }
            ?: crossSettings.getCityInfo(cityId)

        return when(what) {
            PhoneRole.OPERATOR -> cityInfo?.phoneOperator
            PhoneRole.DRIVER -> cityInfo?.phoneOperator
            PhoneRole.QUALITY_CONTROL -> cityInfo?.phoneOkk
            PhoneRole.BUSINESS_DEPARTMENT -> cityInfo?.phoneBk
        }
    }

    private companion object {
        const val TYPE_DRIVER_PHONE = 1
    }
}
