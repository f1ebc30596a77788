/*
 * Turns JSON request results into DriversResult and ClientInfoResult values. Each method first
 * checks that the Result2 is a SuccessResult with a non-null body. Otherwise it returns an ERROR
 * status, the error from toPaymentError, and an empty or null payload. On success, status and
 * error come from parseStatus and parseError, and the other fields use lenient opt getters, so
 * missing keys give empty strings or defaults.
 */
package app.userprofile

import app.android.extensions.optIntOrNull
import app.driverlist.ClientInfoResult
import app.driverlist.DriversResult
import app.format.date.DateFormats
import app.profile.ClientInfoEntity
import app.profile.DriverProfile
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.repository.common.entity.ImageUrlWrapper

class UserResponseParser : ResponseMapper() {

    /**
     * Builds the driver list from the "array" field, where each element supplies the id, n, f and
     * s strings, and adds the status, the error and the "en" flag.
     */
    fun parseRadioList(
        response: Result2<JSONObject>
    ): DriversResult {
        if (response is SuccessResult<JSONObject> && response.body != null) {
            val body = response.body
            val radioList = mutableListOf<DriverProfile>()

            // When "array" is absent or not an array, the loop is skipped and the result carries
            // an empty list.
            body.optJSONArray(RESPONSE_PROFILE_RADIO_ARRAY)?.let { radioJsonArray ->
                for (i in 0 until radioJsonArray.length()) {
                    // getJSONObject throws JSONException if an element is not an object, so one
                    // malformed entry aborts the whole parse.
                    val radioJson = radioJsonArray.getJSONObject(i)
                    // optString yields an empty string for a missing key, so entries without id or
                    // name fields still produce profiles.
                    val driverId = radioJson.optString(RESPONSE_PROFILE_RADIO_ARRAY_ID)
                    val name = radioJson.optString(RESPONSE_PROFILE_RADIO_ARRAY_NAME)
                    val family = radioJson.optString(RESPONSE_PROFILE_RADIO_ARRAY_FAMILY)
                    val surname = radioJson.optString(RESPONSE_PROFILE_RADIO_ARRAY_SURNAME)
                    radioList.add(DriverProfile(driverId, name, family, surname))
                }
            }

            val status = parseStatus(body)
            val paymentError = parseError(body)
            ///1 - включен; Если 0 или поле отсутствует - выключен.
            val isDriverListEmpty = body.optInt(RESPONSE_PROFILE_RADIO_ARRAY_EN_FIELD, 0) == 1

            // The third argument is true only when "en" equals exactly 1; 0, 2 or a missing field
            // all give false.
            return DriversResult(status, paymentError, isDriverListEmpty, radioList)
        } else {
            // Reached for any non-success result and for a success whose body is null.
            val status = ResultStatus.ERROR
            val paymentError = response.toPaymentError()
            val isDriverListEmpty = false
            val radioList = emptyList<DriverProfile>()
            return DriversResult(status, paymentError, isDriverListEmpty, radioList)
        }
    }

    fun parseUserProfile(
        response: Result2<JSONObject>,
        phoneNumber: String?,
        photoLinkUrl: ImageUrlWrapper?
    ): ClientInfoResult {
        if (response is SuccessResult<JSONObject> && response.body != null) {
            val body = response.body

            val status = parseStatus(body)
            val paymentError = parseError(body)
            // optLong yields 0 when user_id is missing or not numeric.
            val userId = body.optLong(RESPONSE_PROFILE_USER_ID)
            val email = body.optString(RESPONSE_PROFILE_USER_EMAIL)
            val name = body.optString(RESPONSE_PROFILE_USER_NAME)
            // The phone comes from the caller, not the body; null becomes an empty string.
            val phone = phoneNumber ?: ""
            val radioId = body.optString(RESPONSE_PROFILE_RADIO_ID)
            val radioName = body.optString(RESPONSE_PROFILE_RADIO_NAME)
            val radioFreq = body.optString(RESPONSE_PROFILE_RADIO_FREQ)
            val sendTripReportsEmail =
                body.optInt(RESPONSE_PROFILE_USER_PDC_SEND_TRIP_REPORTS_EMAIL, 0) == 1
            val sendPromotionsEmail =
                body.optInt(RESPONSE_PROFILE_USER_PDC_SEND_PROMOTIONS_EMAIL, 0) == 1
            // A missing user_notify_type reaches fromBitmask as -1 rather than 0.
            val notifySettings = ClientInfoEntity.fromBitmask(
                body.optLong(
                    RESPONSE_PROFILE_USER_PDC_NOTIFY_SETTINGS_JSON,
                    -1
                )
            )
            // Unlike the two email flags, which default to false, this stays null whenever
            // optIntOrNull returns null for cb_ads.
            val isPromoAgreementAccepted =
                body.optIntOrNull(RESPONSE_PROFILE_USER_PDC_AGREEMENT_ACCEPTED)?.let { it == 1 }

            // An empty or missing user_bday becomes null, so the parse below is skipped and
            // birthday stays null.
            val dateString = body.optString(RESPONSE_PROFILE_USER_BIRTHDAY).ifEmpty { null }
            val birthday = dateString?.let { DateFormats.dateFormat.parse(it, null) }

            // Arguments are positional, so their order must match the ClientInfoEntity
            // constructor.
            val clientInfo = ClientInfoEntity(
                userId,
                email,
                name,
                phone,
                photoLinkUrl,
                radioId,
                radioName,
                radioFreq,
                sendTripReportsEmail,
                sendPromotionsEmail,
                notifySettings,
                birthday,
                isPromoAgreementAccepted
            )

            return ClientInfoResult(status, paymentError, clientInfo)
        } else {
            val status = ResultStatus.ERROR
            val paymentError = response.toPaymentError()
            // On failure the result carries no profile at all, not an empty one.
            val clientInfo = null
            return ClientInfoResult(status, paymentError, clientInfo)
        }
    }

    private companion object {
        const val RESPONSE_PROFILE_USER_ID = "user_id"
        const val RESPONSE_PROFILE_USER_EMAIL = "user_email"
        const val RESPONSE_PROFILE_USER_NAME = "user_name"
        const val RESPONSE_PROFILE_RADIO_ID = "radio_id"
        const val RESPONSE_PROFILE_RADIO_NAME = "radio_name"
        const val RESPONSE_PROFILE_RADIO_FREQ = "radio_freq"
        const val RESPONSE_PROFILE_RADIO_AGREE_FIELD = "en"
        const val RESPONSE_PROFILE_RADIO_ARRAY = "array"
        const val RESPONSE_PROFILE_RADIO_ARRAY_ID = "id"
        const val RESPONSE_PROFILE_RADIO_ARRAY_NAME = "n"
        const val RESPONSE_PROFILE_RADIO_ARRAY_FAMILY = "f"
        const val RESPONSE_PROFILE_RADIO_ARRAY_SURNAME = "s"
        const val RESPONSE_PROFILE_USER_BIRTHDAY = "user_bday"
        const val RESPONSE_PROFILE_USER_PDC_AGREEMENT_ACCEPTED = "cb_ads"
        const val RESPONSE_PROFILE_USER_PDC_SEND_TRIP_REPORTS_EMAIL = "report_email_trip"
        const val RESPONSE_PROFILE_USER_PDC_SEND_PROMOTIONS_EMAIL = "report_email_sp"
        const val RESPONSE_PROFILE_USER_PDC_NOTIFY_SETTINGS_JSON = "user_notify_type"
        /**
         * Both names point at the same "en" key that parseRadioList reads.
         */
        const val RESPONSE_PROFILE_RADIO_ARRAY_EN_FIELD = RESPONSE_PROFILE_RADIO_AGREE_FIELD
    }
}
