/*
 * Turns JSON network results into profile and driver-search state, using status and error helpers
 * inherited from BaseResponseMapper. Each method first checks for a SuccessResult. Any other
 * result returns an ERROR state built from mapResponse, with no client info or an empty driver
 * list. On success, parseStatus and mapJson read status and error text from the same JSON body.
 * Other fields come from org.json opt* calls, so absent keys fall back to defaults instead of
 * throwing.
 */
package app.profile.parser

import app.tips.mapper.BaseResponseMapper
import date.format.DateFormats
import driver.name.ClientInfoEntity
import driver.name.DriverName
import driver.state.ClientInfoState
import driver.state.DriversState
import app.android.extensions.optIntOrNull
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import tgf.core.repository.common.entity.ImageUrlWrapper

class ProfileResponseParser : BaseResponseMapper() {
    fun parseUserProfile(
        response: NetworkResult<JSONObject>,
        phoneNumber: String?,
        photoLinkUrl: ImageUrlWrapper?
    ): ClientInfoState {
        // The phone number and photo are not read from the JSON; they are passed in and used only
        // on this success path.
        val responseData = (response as? SuccessResult)?.data
            ?: return ClientInfoState(
                ResultStatus.ERROR,
                mapResponse(response),
                null
            )
        val responseStatus = parseStatus(responseData)
        val errorMessage = mapJson(responseData)
        // Missing keys give 0 or an empty string, and the notify type falls back to -1. Both email
        // flags are true only when the value is exactly 1. An empty birthday stays null without
        // parsing. The promo flag stays null when optIntOrNull yields null, and otherwise is true
        // only for 1.
        val clientInfo =
            ClientInfoEntity(
                userId = responseData.optLong("user_id"),
                email = responseData.optString("user_email"),
                name = responseData.optString("user_name"),
                phoneNumber = phoneNumber.orEmpty(),
                photoLink = photoLinkUrl,
                preferredRadioId = responseData.optString("radio_id"),
                preferredRadioName = responseData.optString("radio_name"),
                preferredRadioFreq = responseData.optString("radio_freq"),
                sendTripReportsEmail = responseData.optInt("report_email_trip", 0) == 1,
                sendPromotionsEmail = responseData.optInt("report_email_sp", 0) == 1,
                notifySettings = ClientInfoEntity.fromNotifyType(
                    responseData.optLong("user_notify_type", -1)
                ),
                birthday = responseData.optString("user_bday").takeIf { it.isNotEmpty() }
                    ?.let { DateFormats.dateFormat.parse(it, null) },
                isPromoAgreementAccepted = responseData.optIntOrNull("cb_ads")?.let { it == 1 },
            )
        return ClientInfoState(
            status = responseStatus,
            error = errorMessage,
            clientInfo = clientInfo
        )
    }

    fun parseSearchResult(response: NetworkResult<JSONObject>): DriversState {
        val responseData = (response as? SuccessResult)?.data ?: return DriversState(
            ResultStatus.ERROR,
            mapResponse(response),
            false,
            emptyList()
        )
        val drivers = ArrayList<DriverName>()
        // A missing "array" key leaves the driver list empty, and getJSONObject throws if an
        // element is not an object.
        responseData.optJSONArray("array")?.let {
            for (i in 0 until it.length()) {
                val jo = it.getJSONObject(i)
                val driver = DriverName(
                    driverId = jo.optString("id"),
                    firstName = jo.optString("n"),
                    patronymic = jo.optString("f"),
                    secondName = jo.optString("s")
                )
                drivers.add(driver)
            }
        }
        val responseStatus = parseStatus(responseData)
        val errorMessage = mapJson(responseData)
        // The third argument is true only when "en" equals 1, with an absent key counting as 0.
        return DriversState(
            responseStatus,
            errorMessage,
            responseData.optInt("en", 0) == 1,
            drivers
        )
    }

}
