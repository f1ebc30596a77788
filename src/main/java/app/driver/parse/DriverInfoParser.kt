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
        // Any non-success response yields an ERROR result whose driver is null.
        val data = (response as? SuccessResult)?.data ?: return errorResult(response)
        
        // driver_info is required: a successful response without it still yields an ERROR result
        // with no driver.
        val driverInfo = data.optJSONObject("driver_info") ?: return errorResult(response)
        // When auto_info is absent, the car fields are read from driver_info itself.
        val autoInfo = data.optJSONObject("auto_info") ?: driverInfo
        
        // Парсим данные автомобиля
        var autoColor = autoInfo.optString("auto_color")
        val autoMarka = autoInfo.optString("auto_marka")
        val autoModel = autoInfo.optString("auto_model")
        val autoNumber = autoInfo.optString("auto_number")
        val autoWifi = autoInfo.optInt("auto_wifi", 0) == 1
        val autoTypeId = autoInfo.optInt("type_auto_id", 0)
        
        // Убираем лишнее из цвета авто
        if (autoColor.contains("|")) {
            // Keeps only the text before the first '|', so "white|x" becomes "white"; a colour
            // without '|' is left unchanged.
            autoColor = autoColor.substring(0, autoColor.indexOf("|"))
        }
        
        // Создаём сущность водителя
        val driverEntity = DriverEntity(
            driverId = driverInfo.optString("driver_id"),
            cityId = driverInfo.optInt("type_driver", 0),
            autoTypeId = autoTypeId,
            autoCityId = driverInfo.optInt("auto_city", driverInfo.optInt("driver_city", -1)),
            driverName = driverInfo.optString("driver_name"),
            surname = driverInfo.optString("driver_family"),
            secondSurname = driverInfo.optString("driver_sec_fam"),
            hobbies = driverInfo.optString("driver_hobby"),
            rating = driverInfo.optString("driver_rating", "0").toFloatOrNull() ?: 0f,
            ratingCount = driverInfo.optInt("driver_rating_count"),
            isPartner = driverInfo.optInt("auto_partner", 0) == 1,
            hasWifi = autoWifi,
            equipment = driverInfo.optInt("auto_charger", 0) == 1,
            isTerminal = driverInfo.optInt("auto_terminal", 0) == 1,
            autoMark = autoMarka,
            autoModel = autoModel,
            autoColor = autoColor,
            autoNumber = autoNumber,
            deafPrivilege = driverInfo.optInt("deaf_mute", 0) == 1
        )
        
        // Status and error come from the payload, so a built driver can be returned with a non-OK
        // status.
        val status = parseStatus(data)
        return DriverResult(status, parseError(data), driverEntity)
    }
    
    private fun errorResult(response: NetworkResult<JSONObject>): DriverResult {
        return DriverResult(
            status = ResultStatus.ERROR,
            error = toPaymentError(response),
            driver = null
        )
    }
}
