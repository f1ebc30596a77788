/*
 * Turns a driver-info reply into a DriverResult holding a status, an error and a DriverEntity.
 * parseDriver sends replies that are not a SuccessResult, or that lack driver_info, through
 * buildErrorResult. Otherwise it builds the entity from driver_info, taking car fields from
 * auto_info when that object exists.
 */
package app.parsing

import app.eta.DriverResult
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.drivers.domain.entity.DriverEntity

/** Парсит ответ с данными водителя. */
class DriverInfoParser : ResponseMapper() {

    /**
     * This is the shared failure path: status is forced to ERROR, driver is null and the error
     * comes from the response wrapper.
     */
    private fun buildErrorResult(response: Result2<JSONObject>): DriverResult {
        return DriverResult(
            status = ResultStatus.ERROR,
            error = buildErrorFromResponse(response),
            driver = null
        )
    }

    fun parseDriver(response: Result2<JSONObject>): DriverResult {
        val body = (response as? SuccessResult<JSONObject>)?.body
            ?: return buildErrorResult(response)

        val info = body.optJSONObject("driver_info") ?: return buildErrorResult(response)

        // When auto_info exists it supplies every car field below, even keys it lacks, so those
        // fields become an empty string or 0 rather than the driver_info values.
        val car = body.optJSONObject("auto_info")
        var colorAuto = car?.optString("auto_color") ?: info.optString("auto_color")
        // Отбрасываем всё, начиная с "|"
        if (colorAuto.contains("|")) {
            // Only the text before the first '|' is kept: "white|x" becomes "white", and "|x"
            // becomes empty.
            colorAuto = colorAuto.substring(0, colorAuto.indexOf("|"))
        }
        // cityId tries auto_city, then driver_city, then -1. A non-numeric rating gives 0f, and
        // integer flags are true only when they equal 1.
        val driver = DriverEntity(
            id = info.optString("driver_id"),
            tarif = info.optInt("type_driver", 0),
            carTarif = car?.optInt("type_auto_id", 0) ?: info.optInt("type_auto_id", 0),
            cityId = info.optInt("auto_city", info.optInt("driver_city", -1)),
            firstName = info.optString("driver_name"),
            lastName = info.optString("driver_family"),
            surname = info.optString("driver_sec_fam"),
            carin = info.optString("driver_hobby"),
            rating = info.optString("driver_rating", "0").toFloatOrNull() ?: 0f,
            numRating = info.optInt("driver_rating_count"),
            partner = info.optInt("auto_partner", 0) == 1,
            wifi = (car?.optInt("auto_wifi", 0) ?: info.optInt("auto_wifi", 0)) == 1,
            charge = info.optInt("auto_charger", 0) == 1,
            terminal = info.optInt("auto_terminal", 0) == 1,
            markaAuto = car?.optString("auto_marka") ?: info.optString("auto_marka"),
            modelAuto = car?.optString("auto_model") ?: info.optString("auto_model"),
            colorAutoRaw = colorAuto,
            nomerAuto = car?.optString("auto_number") ?: info.optString("auto_number"),
            isDeaf = info.optInt("deaf_mute", 0) == 1
        )
        // Status and error are read from the body, so the driver is attached whatever parseStatus
        // reports.
        return DriverResult(
            status = parseStatus(body),
            error = buildErrorFromJson(body),
            driver = driver
        )
    }
}
