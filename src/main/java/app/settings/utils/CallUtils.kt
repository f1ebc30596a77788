/*
 * Gets the phone number to call for an order's driver. getDriverPhone starts a repository request
 * as a coroutine on the IO dispatcher and keeps that request and its order id in shared fields, so
 * later callers for the same order can await it instead of sending another. When the answer says
 * to call a phone but gives no number, resolvePhone supplies one from city settings, using the
 * current city when its id matches and the cross-city settings otherwise.
 */
package app.settings.utils

import app.order.result.CallToPhoneResult
import app.order.result.PhoneResult
import app.settings.repository.CallRepository
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class CallUtils(private val settings: CitySettingsInteractor,
                private val crossSettings: CrossCitySettingsInteractor,
                private val repository: CallRepository) {

    private companion object

    private enum class PhoneType {
        OPERATOR, DRIVER, QUALITY_CONTROL, BUSINESS_DEPARTMENT
    }

    // Shared request, reused while it is still running
    private var pendingDriverPhone: Deferred<CallToPhoneResult>? = null
    /**
     * Order id of pendingDriverPhone; a different id starts a new request even while the old one
     * is still running.
     */
    private var pendingOrderId: Long? = null
    /**
     * The SupervisorJob keeps one failed request from cancelling the scope, so later requests can
     * still start.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Returns null when neither settings source knows the city.
     */
    private fun resolvePhone(what: PhoneType, cityId: Int): String? {
        val currentCity = settings.getCity()
        val city = if (currentCity == null || currentCity.id != cityId) {
            crossSettings.getCity(cityId)
        } else {
            currentCity
        }

        return when (what) {
            PhoneType.OPERATOR -> city?.phoneOperator
            PhoneType.DRIVER -> city?.phoneOperator
            PhoneType.QUALITY_CONTROL -> city?.phoneOkk
            PhoneType.BUSINESS_DEPARTMENT -> city?.phoneBk
        }
    }

    suspend fun getDriverPhone(orderId: Long, cityId: Int): PhoneResult {
        val pending = pendingDriverPhone
        // Starts a request only when none is running for this order. Concurrent callers for the
        // same order await the same running request instead of sending another.
        if (pending == null || !pending.isActive || pendingOrderId != orderId) {
            pendingOrderId = orderId
            pendingDriverPhone = scope.async {
                repository.setAsteriskCallType(1, orderId)
            }
        }
        // A failure in the repository call is rethrown here, because async stores the exception in
        // the Deferred.
        val result = pendingDriverPhone!!.await()
        val phone = when {
            // For example, isCallToPhone true with an empty callToPhone gives the city's number,
            // while isCallToPhone false gives null.
            result.isCallToPhone -> if (!result.callToPhone.isNullOrEmpty()) result.callToPhone else resolvePhone(PhoneType.DRIVER, cityId)
            else -> null
        }
        return PhoneResult(result.status, result.error, phone)
    }

}
