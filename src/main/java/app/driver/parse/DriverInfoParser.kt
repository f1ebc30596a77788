/*
 * Turns a driver-info network response into a DriverResult that holds one DriverEntity.
 * parseDriver takes the payload out of a SuccessResult, reads the required driver_info object and
 * an optional auto_info object, and fills the entity from both. If the response is not a success
 * or driver_info is absent, errorResult maps the whole response into an ERROR result with a null
 * driver. In the success path, status and error come from the inherited parseStatus and mapJson
 * helpers.
 */
package app.driver.parse

import app.eta.DriverResult
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import tgf.core.drivers.domain.entity.DriverEntity

class DriverInfoParser : BaseResponseMapper() {
    
    fun parseDriver(response: NetworkResult<JSONObject>): DriverResult {
        // A non-success response, or a success with null data, goes straight to the error result.
        val data = (response as? SuccessResult)?.data ?: return errorResult(response)
        
        val driverInfo = data.optJSONObject("driver_info") ?: return errorResult(response)
        // Without auto_info, the car fields are read from driver_info itself, so both payload
        // layouts give a car.
        val autoInfo = data.optJSONObject("auto_info") ?: driverInfo
        
        // Парсим данные автомобиля
        var autoColor = autoInfo.optString("auto_color")
        val autoMarka = autoInfo.optString("auto_marka")
        val autoModel = autoInfo.optString("auto_model")
        val autoNumber = autoInfo.optString("auto_number")
        // Flags here and below count as true only for the value 1; any other number or a missing
        // key gives false.
        val autoWifi = autoInfo.optInt("auto_wifi", 0) == 1
        val autoTypeId = autoInfo.optInt("type_auto_id", 0)
        
        // Убираем лишнее из цвета авто
        if (autoColor.contains("|")) {
            // Keeps only the text before the first pipe, so "white|x" becomes "white", and "|x"
            // leaves an empty colour.
            autoColor = autoColor.substring(0, autoColor.indexOf("|"))
        }
        
        // Создаём сущность водителя
        val driverEntity = DriverEntity(
            id = driverInfo.optString("driver_id"),
            type = driverInfo.optInt("type_driver", 0),
            tariffId = autoTypeId,
            cityId = driverInfo.optInt("auto_city", driverInfo.optInt("driver_city", -1)),
            firstName = driverInfo.optString("driver_name"),
            secondName = driverInfo.optString("driver_family"),
            patronymic = driverInfo.optString("driver_sec_fam"),
            hobby = driverInfo.optString("driver_hobby"),
            rating = driverInfo.optString("driver_rating", "0").toFloatOrNull() ?: 0f,
            ratesCount = driverInfo.optInt("driver_rating_count"),
            isPartner = driverInfo.optInt("auto_partner", 0) == 1,
            hasWifi = autoWifi,
            hasCharging = driverInfo.optInt("auto_charger", 0) == 1,
            hasTerminal = driverInfo.optInt("auto_terminal", 0) == 1,
            carBrand = autoMarka,
            carModel = autoModel,
            carColor = autoColor,
            carPlateNumber = autoNumber,
            isDeafMute = driverInfo.optInt("deaf_mute", 0) == 1
        )
        
        // Status is read from the payload, not from the network wrapper, so a delivered response
        // can still report a non-OK status.
        val status = parseStatus(data)
        return DriverResult(status, mapJson(data), driverEntity)
    }
    
    /**
     * Builds the failure result for a missing payload or missing driver_info, with the error
     * mapped from the full response.
     */
    private fun errorResult(response: NetworkResult<JSONObject>): DriverResult {
        return DriverResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            driver = null
        )
    }
}
