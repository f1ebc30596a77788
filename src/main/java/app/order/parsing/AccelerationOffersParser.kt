/*
 * Turns a network result holding JSON into an AccelerationOffersResponse for one order. A failed
 * or bodiless result yields an ERROR response with no offers and a zero count. Otherwise each
 * entry of obj.drivers with a positive driver_price becomes an AccelerationOfferEntity, and the
 * response also carries the parsed status, the base response and the top-level c_incr_2_0 count.
 */
package app.order.parsing

import app.order.response.AccelerationOffersResponse
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import org.json.JSONObject
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.acceleration.AccelerationOfferEntity

class AccelerationOffersParser : ResponseMapper() {
    fun parseAccelerationOffers(response: Result2<JSONObject>, orderId: Long): AccelerationOffersResponse {
        // Any result that is not a SuccessResult, or one with a null body, goes to the error
        // branch below.
        val json = (response as? SuccessResult<JSONObject>)?.body
        if (json == null) {
            return AccelerationOffersResponse(ResultStatus.ERROR, response.toBaseResponseWithGroup(), orderId,
                    emptyList(), 0)
        }
        val offers = ArrayList<AccelerationOfferEntity>()
        val array = json.optJSONObject("obj")?.optJSONArray("drivers")
        if (array != null) {
            for (i in 0 until array.length()) {
                val driverJson = array.getJSONObject(i)
                val driverPrice = driverJson.optInt("driver_price")
                // A zero, negative or missing driver_price (optInt gives 0) skips the entry, so
                // the offer list can be shorter than the array.
                if (driverPrice > 0) {
                    val id = driverJson.optString("id")
                    val autoType = driverJson.optInt("auto_type", -1)
                    val status = -1
                    val name = driverJson.optString("name")
                    val family = driverJson.optString("family")
                    val sed_fam = driverJson.optString("sec_fam")
                    val picUrl = ""
                    val rating = driverJson.optDouble("rating", 0.0).toFloat()
                    val cRating = driverJson.optInt("c_rating")
                    val cHas = false
                    val cNoCard = false
                    val autoCodeRequired = false
                    val autoCheckEnable = false
                    val autoMarka = driverJson.optString("auto_marka")
                    val autoModel = driverJson.optString("auto_model")
                    val autoColor = driverJson.optString("auto_color")
                    val autoNumber = driverJson.optString("auto_number")
                    val has_chat = false
                    // Fields the payload does not carry are filled with fixed values: -1 status,
                    // an empty picture URL and false flags.
                    val driver = DriverEntity(id, 0, autoType, status, name, family, sed_fam, picUrl, rating, cRating, cHas,
                            cNoCard, autoCodeRequired, autoCheckEnable, autoMarka, autoModel, autoColor, autoNumber, has_chat)
                    // NaN defaults mark a missing coordinate: if either x or y is absent or
                    // non-numeric, the offer gets a null location rather than a point at zero.
                    val x = driverJson.optDouble("x", Double.NaN)
                    val y = driverJson.optDouble("y", Double.NaN)
                    val location = if (x.isNaN() || y.isNaN()) null else LatLng(x, y)
                    // Only an exact value of 1 counts as true; a missing key gives 0 and so false.
                    val c_ok = driverJson.optInt("c_ok") == 1
                    offers.add(AccelerationOfferEntity(driver, driverPrice, location, c_ok))
                }
            }
        }
        // The count defaults to 0 when c_incr_2_0 is missing.
        return AccelerationOffersResponse(parseStatus(json), parseJson(json), orderId, offers, json.optInt("c_incr_2_0"))
    }
}
