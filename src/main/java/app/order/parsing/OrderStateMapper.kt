/*
 * Converts a server order-state JSON reply into an OrderStateResponse that carries an
 * OrderStateEntity. For a success result with a body, every field is read with org.json opt
 * getters and defaults, so a missing key yields a default instead of an exception. The order
 * city's settings supply the time zone used to parse the waiting timestamps. Any other result
 * becomes an ERROR response, with the payment error parsed from the raw result and no state.
 */
package app.order.parsing

import app.android.extensions.hasBit
import app.format.date.DateFormats
import app.order.response.OrderStateResponse
import app.time.NtpClock as ServerTimeClock
import app.configuration.CrossCitySettingsInteractor
import geo.GeoUtils
import java.util.Calendar
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.common.map.LatLng
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.drivers.domain.entity.DriverLocation
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.tracking.GruzTimerState
import tgf.core.order.domain.entity.tracking.TruckTimerStateEntity
import tgf.core.tariffs.domain.entity.TariffPaidWaitingEntity

class OrderStateMapper(private val crossCitySettingsInteractor: CrossCitySettingsInteractor) : ResponseMapper() {

    fun mapOrderState(response: Result2<JSONObject>, orderId: Long, orderCityId: Int): OrderStateResponse {
        (response as? SuccessResult<JSONObject>)?.get()?.let {
            // Without a trans_id key, the value is -1.
            val transId = it.optLong("trans_id", -1L)

            val orderStatus: InternalOrderStatus = InternalOrderStatus.fromCode(it.optInt("order_status"))
            val autoStatusValue: Int = it.optInt("auto_status")
            val authStatus = InternalCarStatus.fromCode(autoStatusValue)

            val driverIdStr: String? = it.optString("driver_id")
            // An empty id or "0" both mean no driver is assigned. For example, "driver_id": "0"
            // gives a null driverId.
            val driverId = if (driverIdStr.isNullOrEmpty() || driverIdStr == "0") {
                null
            } else {
                driverIdStr
            }

            val driverType = it.optInt("type_driver", 0)

            val carIdStr: String? = it.optString("auto_id")
            val carId = if (carIdStr.isNullOrEmpty() || carIdStr == "0") {
                null
            } else {
                carIdStr
            }

            val price: String = it.optString("order_huesh")
            val distance = it.optInt("order_route_dist")
            val busyWithAnotherOrder = it.optInt("inactive", 0)
            // Only the exact value 1 marks the driver as inactive. Any other number, including a
            // missing key that defaults to 0, gives false.
            val isDriverInactive = busyWithAnotherOrder == 1

            val isOrderNow: Int = it.optInt("is_order_now", 0)
            // NaN marks a missing coordinate. The drop-off point is created only when both
            // coordinates are present.
            val tolatX = it.optDouble("act_ord_x_out", Double.NaN)
            val tolatY = it.optDouble("act_ord_y_out", Double.NaN)

            var dropOffLocation: LatLng? = null
            run {
                if (tolatX.isNaN() || tolatY.isNaN())
                    return@run
                dropOffLocation = LatLng(tolatX, tolatY)
            }

            val zonesTypesStr: String = it.optString("a_in_zones_types")
            // The comma-separated list becomes a set, so duplicates collapse. For example, "a,b,a"
            // gives {"a", "b"}.
            val zonesTypes: Set<String> = zonesTypesStr.split(",").toSet()

            // The server sends seconds, which are converted to milliseconds. A value of 1000
            // becomes 1000000. Without the key, the current server clock time is used.
            val utc: Long = it.optLong("utc", ServerTimeClock.currentTimeSeconds()) * 1000

            val latitude: Double = it.optDouble("lat", Double.NaN)
            val longitude: Double = it.optDouble("lng", Double.NaN)
            val prevLatitude: Double = it.optDouble("lat_prev", Double.NaN)
            val prevLongitude: Double = it.optDouble("lng_prev", Double.NaN)

            val w2 = it.optLong("w2")
            // The truck-timer flag is taken from bit 21 of the w2 bitmask.
            val isTruckOrderTimer = w2.hasBit(21)

            var driverLocation: DriverLocation? = null
            // A driver location is built only when the current latitude and longitude are both
            // present. Without a previous point, the bearing is 0 and previousLocation stays null.
            run {
                if (latitude.isNaN() || longitude.isNaN())
                    return@run
                val currentLocation = LatLng(latitude, longitude)
                val previousLocation: LatLng? = run {
                    if (prevLatitude.isNaN() || prevLongitude.isNaN())
                        return@run null
                    LatLng(prevLatitude, prevLongitude)
                }
                val bearing = run {
                    if (previousLocation == null)
                        return@run 0f
                    GeoUtils.bearingBetween(previousLocation, currentLocation)
                }
                driverLocation = DriverLocation(currentLocation, previousLocation, bearing)
            }

            val city = crossCitySettingsInteractor.getCity(orderCityId)
            // When the city is unknown, the time zone is null and is passed to parseCalendar as
            // null.
            val timeZone = city?.timeZone

            // An empty string or a parse error gives null, so a bad timestamp does not abort the
            // rest of the mapping.
            val driverArrivedTimeDateWithoutTimeZone: Calendar? = try {
                val driverWaitFromStr = it.optString("driver_wait_from")
                if (driverWaitFromStr.isNotEmpty())
                    DateFormats.dateTimeFormat.parseCalendar(driverWaitFromStr, timeZone)
                else null
            } catch (e: Exception) {
                null
            }

            val paidTimerDateWithoutTimezone: Calendar? = try {
                val paidTimerStr = it.optString("paid_timer")
                if (paidTimerStr.isNotEmpty())
                    DateFormats.dateTimeFormat.parseCalendar(paidTimerStr, timeZone)
                else null
            } catch (e: Exception) {
                null
            }

            val specTariff: JSONObject? = it.optJSONObject("spec_tariff")
            // Paid waiting exists only when spec_tariff is an object. Its free-minute value is
            // passed to all three minute parameters.
            val paidWaiting: TariffPaidWaitingEntity? = run {
                if (specTariff == null)
                    return@run null
                val freeWaitingMin: Int = specTariff.optInt("free_wait_min")
                val price: Double = specTariff.optDouble("p_min_wait")
                TariffPaidWaitingEntity(
                    freeWaitingMin,
                    freeWaitingMin,
                    freeWaitingMin,
                    price
                )
            }

            // The truck timer is built only when gtr is an object. A missing state defaults to
            // code -1. Both timestamps are parsed using the server clock's TTL minutes as the
            // offset.
            val truckTimerState: TruckTimerStateEntity? = run timer@{
                val jsonTimer: JSONObject? = it.optJSONObject("gtr")
                if (jsonTimer != null) {
                    val stateRaw = jsonTimer.optInt("state", -1)
                    val state = GruzTimerState.fromCode(stateRaw)
                    val activeFromStr = jsonTimer.optString("s")
                    val activeFrom = DateFormats.dateTimeFormat.parseCalendarWithOffset(
                        activeFromStr,
                        ServerTimeClock.getTtlMinutes()
                    )
                    val onPauseFromStr = jsonTimer.optString("m")
                    val onPauseFrom = DateFormats.dateTimeFormat.parseCalendarWithOffset(
                        onPauseFromStr,
                        ServerTimeClock.getTtlMinutes()
                    )
                    val totalOnPauseInSeconds = jsonTimer.optLong("tp")
                    val freeMinutes = jsonTimer.optInt("fm")
                    TruckTimerStateEntity(
                        state,
                        activeFrom,
                        onPauseFrom,
                        totalOnPauseInSeconds,
                        freeMinutes
                    )
                } else {
                    null
                }
            }

            val cAutoTotal = it.optInt("c_auto_total")

            // is_order_now is read again here. Only the value 1 makes the order immediate.
            val isOrderNow1: Int = it.optInt("is_order_now", 0)
            val isOrderNow_ = isOrderNow1 == 1
            val driverPercentBeforeTenMin = it.optInt("pp_min_4")
            val driverPercentAfterTenMin = it.optInt("pp_min")

            // The arguments are positional, and several neighbouring ones share a type (Int, Int
            // or Calendar, Long). Reordering them here or in the constructor would silently swap
            // values.
            val orderState = OrderStateEntity(
                orderId,
                orderStatus,
                authStatus,
                autoStatusValue,
                driverId,
                driverType,
                carId,
                price,
                cAutoTotal,
                distance,
                isDriverInactive,
                isOrderNow_,
                dropOffLocation,
                driverLocation,
                zonesTypes,
                driverArrivedTimeDateWithoutTimeZone,
                utc,
                driverPercentBeforeTenMin,
                driverPercentAfterTenMin,
                paidTimerDateWithoutTimezone,
                isTruckOrderTimer,
                paidWaiting,
                truckTimerState,
                null,
                null,
                null,
                transId
            )

            // The status is parsed from the body instead of being assumed from the success result.
            val resultStatus: ResultStatus = parseResultStatus(it)

            return OrderStateResponse(
                resultStatus,
                parsePaymentError(it),
                orderState
            )
        }

        // Reached when the result is not a success or carries no body.
        return OrderStateResponse(
            ResultStatus.ERROR,
            parsePaymentErrorResponse(response),
            null
        )
    }

}
