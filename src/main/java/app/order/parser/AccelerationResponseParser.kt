/*
 * Turns an acceleration-offers network result into an AccelerationOffersResult for one order. On a
 * success with a body, each entry of obj.drivers that has a positive driver_price becomes an
 * AccelerationOfferEntity. Each entity holds a DriverEntity, the price, optional coordinates and a
 * confirmation flag. Status and error come from parseStatus and mapJson, which are inherited from
 * BaseResponseMapper. A failed result, or a success without a body, yields ERROR with the
 * mapResponse error, an empty list and 0 in the last field.
 */
package app.order.parser

import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import app.order.result.AccelerationOffersResult
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.acceleration.AccelerationOfferEntity

/**
 * Parses the accelerated executor offers list from a JSON response.
 * Only drivers with a positive driver_price are included.
 */
class AccelerationResponseParser : BaseResponseMapper() {

    /**
     * orderId is never read from the JSON; it is copied into every result, including the error
     * ones.
     */
    fun parseAccelerationOffers(response: NetworkResult<JSONObject>, orderId: Long): AccelerationOffersResult {

        return when (response) {
            is SuccessResult -> {
                val json = response.data
                if (json != null) {
                    val list = mutableListOf<AccelerationOfferEntity>()
                    val objJson = json.optJSONObject("obj")
                    val drivers = objJson?.optJSONArray("drivers")
                    if (drivers != null) {
                        for (k in 0 until drivers.length()) {
                            val driverJson = drivers.getJSONObject(k)
                            // A missing or non-numeric driver_price reads as 0, so such drivers
                            // are dropped along with zero and negative prices; for example, prices
                            // 150, 0 and -5 keep only the first.
                            val price = driverJson.optInt("driver_price", 0)
                            if (price > 0) {
                                // Fields the payload does not carry are fixed: type 0, city -1,
                                // an empty hobby and all flags false. A missing auto_type gives -1.
                                val driver = DriverEntity(
                                    id = driverJson.optString("id"),
                                    type = 0,
                                    tariffId = driverJson.optInt("auto_type", -1),
                                    cityId = -1,
                                    firstName = driverJson.optString("name"),
                                    secondName = driverJson.optString("family"),
                                    patronymic = driverJson.optString("sec_fam"),
                                    hobby = "",
                                    rating = driverJson.optDouble("rating", 0.0).toFloat(),
                                    ratesCount = driverJson.optInt("c_rating", 0),
                                    isPartner = false,
                                    hasWifi = false,
                                    hasCharging = false,
                                    hasTerminal = false,
                                    carBrand = driverJson.optString("auto_marka"),
                                    carModel = driverJson.optString("auto_model"),
                                    carColor = driverJson.optString("auto_color"),
                                    carPlateNumber = driverJson.optString("auto_number"),
                                    isDeafMute = false
                                )
                                // NaN serves as the missing-value marker: the location is kept
                                // only when both x and y are present and numeric, and otherwise
                                // driverLocation is null.
                                val x = driverJson.optDouble("x", Double.NaN)
                                val y = driverJson.optDouble("y", Double.NaN)
                                val coords = if (!x.isNaN() && !y.isNaN()) LatLng(x, y) else null
                                // Only c_ok equal to exactly 1 sets waitingConfirmation; 0, 2 or
                                // an absent key all give false.
                                val ready = driverJson.optInt("c_ok", 0) == 1
                                list += AccelerationOfferEntity(
                                    driver = driver,
                                    driverPrice = price,
                                    driverLocation = coords,
                                    waitingConfirmation = ready
                                )
                            }
                        }
                    }
                    // Status and error are read from the top level of the body even when obj or
                    // drivers is absent, and in that case the offer list is simply empty.
                    val status = parseStatus(json)
                    // The last argument is the top-level c_incr_2_0 integer, which defaults to 0
                    // when absent.
                    AccelerationOffersResult(status, mapJson(json), orderId, list, json.optInt("c_incr_2_0", 0))
                } else {
                    AccelerationOffersResult(ResultStatus.ERROR, mapResponse(response), orderId, emptyList(), 0)
                }
            }
            else -> AccelerationOffersResult(ResultStatus.ERROR, mapResponse(response), orderId, emptyList(), 0)
        }
    }
}
