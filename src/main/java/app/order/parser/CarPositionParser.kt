/*
 * Turns the JSON bodies of two order-tracking responses into result objects: parseCarPosition
 * builds a compact CarPositionEntity and parseOrderState a fuller OrderStateEntity. Both first
 * unwrap the NetworkResult and return an ERROR result with a mapped apiError when there is no
 * success data. They then read fields with org.json opt* defaults, so missing keys fall back to a
 * default value. Both build a DriverLocation the same way, from current and previous coordinates
 * and the bearing between them. Only parseOrderState uses the injected
 * CrossCitySettingsInteractor, to look up the order city's time zone for parsing the wait dates.
 */
package app.order.parser

import app.configuration.CrossCitySettingsInteractor
import app.order.result.CarPositionResult
import app.order.result.OrderStateResult
import app.tips.mapper.BaseResponseMapper
import app.time.NtpClock
import app.ui.insets.FlagUtils.hasFlag
import app.ui.insets.FlagUtils.optLongOrNull as getLongOrNull
import date.format.DateFormats
import geo.GeoUtils
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import tgf.core.common.map.LatLng
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.drivers.domain.entity.DriverLocation
import tgf.core.order.domain.entity.active.CarPositionEntity
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.tracking.GruzTimerState
import tgf.core.order.domain.entity.tracking.TruckTimerStateEntity
import tgf.core.tariffs.domain.entity.TariffPaidWaitingEntity

/**
 * Inherits parseStatus, mapJson and mapResponse from BaseResponseMapper and keeps no mutable state
 * of its own.
 */
class CarPositionParser(
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) : BaseResponseMapper() {

    /**
     * Reads short keys (o_sts, a_sts, d_id, d_tp, o_upv, lat, lng and their _prev pairs); orderId
     * comes from the caller, not from the body.
     */
    fun parseCarPosition(
        response: NetworkResult<JSONObject>,
        orderId: Long
    ): CarPositionResult {
        // A response that is not a SuccessResult, or whose data is null, ends here with status
        // ERROR, no entity and no transId.
        val data = (response as? SuccessResult<JSONObject>)?.data ?: return CarPositionResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            data = null,
            transId = null
        )

        // transId is null when trans_id is absent; a missing o_sts reaches fromCodeOrDefault as 0,
        // because optInt defaults to 0.
        val transId = getLongOrNull(data, "trans_id")
        val orderStatus = InternalOrderStatus.fromCodeOrDefault(data.optInt("o_sts"))
        // Both the raw a_sts number and its mapped InternalCarStatus are stored, so callers can
        // see the exact code whatever fromCode maps it to.
        val carStatusCode = data.optInt("a_sts")
        val carStatus = InternalCarStatus.fromCode(carStatusCode)
        // optString gives an empty string for a missing key and the text form of a number, so an
        // absent d_id, an empty one, "0" and the number 0 all become null.
        val driverId = data.optString("d_id").let { id ->
            if (id.isNotEmpty() && id != "0") {
                id
            } else {
                null
            }
        }
        val driverType = data.optInt("d_tp", 0)
        // NaN marks a missing value: optDouble returns it for absent or non-numeric keys, and a
        // position is built only when both lat and lng are real numbers.
        val lat = data.optDouble("lat", Double.NaN)
        val lng = data.optDouble("lng", Double.NaN)
        val latPrev = data.optDouble("lat_prev", Double.NaN)
        val lngPrev = data.optDouble("lng_prev", Double.NaN)
        val orderUpVersion = data.optInt("o_upv")
        var position: LatLng? = null
        if (!lat.isNaN() && !lng.isNaN()) {
            position = LatLng(latitude = lat, longitude = lng)
        }

        var driverLocation: DriverLocation? = null
        if (position != null) {
            var prevPosition: LatLng? = null
            if (!latPrev.isNaN() && !lngPrev.isNaN()) {
                prevPosition = LatLng(latitude = latPrev, longitude = lngPrev)
            }
            // With no previous point the rotation falls back to 0f; otherwise it is the bearing
            // from the _prev point to the current one. DriverLocation stays null whenever the
            // current position is missing, even if previous coordinates exist.
            val bearing = if (prevPosition != null) {
                GeoUtils.bearingBetween(prevPosition, position)
            } else {
                0f
            }

            driverLocation = DriverLocation(
                current = position,
                previous = prevPosition,
                rotation = bearing
            )
        }

        return CarPositionResult(
            status = parseStatus(data),
            apiError = mapJson(data),
            data = CarPositionEntity(
                orderId = orderId,
                internalOrderStatus = orderStatus,
                internalCarStatus = carStatus,
                internalCarStatusInt = carStatusCode,
                driverId = driverId,
                driverType = driverType,
                driverLocation = driverLocation,
                orderUpdateVersion = orderUpVersion
            ),
            transId = transId
        )
    }

    /**
     * Follows the same steps as parseCarPosition but with long key names. It adds the drop-off
     * point, zones, the timestamp, waiting and timer data, and uses orderCityId to pick the time
     * zone for the wait dates.
     */
    fun parseOrderState(response: NetworkResult<JSONObject>, orderId: Long, orderCityId: Int): OrderStateResult {
        val resp = (response as? SuccessResult<JSONObject>)?.data ?: return OrderStateResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            state = null,
            transId = null
        )

        val transId = getLongOrNull(resp, "trans_id")
        val orderStatus = InternalOrderStatus.fromCodeOrDefault(resp.optInt("order_status"))
        val carStatusCode = resp.optInt("auto_status")
        val carStatus = InternalCarStatus.fromCode(carStatusCode)
        // Same rule as d_id above: an empty or "0" driver_id or auto_id becomes null.
        val driverId = resp.optString("driver_id").let {
            if (it.isNotEmpty() && it != "0") {
                it
            } else {
                null
            }
        }
        val driverType = resp.optInt("type_driver", 0)
        val autoId = resp.optString("auto_id").let {
            if (it.isNotEmpty() && it != "0") {
                it
            } else {
                null
            }
        }
        val orderVersion = resp.optInt("order_version")
        val routeDistanceRemained = resp.optInt("order_route_dist")
        // Only an exact 1 counts as true for inactive and is_order_now; a missing key defaults to
        // 0 and reads as false.
        val isDriverOnAnotherOrder = resp.optInt("inactive", 0) == 1

        val isAfterTheFactHint = resp.optInt("is_order_now", 0) == 1

        // The drop-off point needs both act_ord_x_out and act_ord_y_out; if either is missing it
        // stays null.
        val dropOffLatitude = resp.optDouble("act_ord_x_out", Double.NaN)
        val dropOffLongitude = resp.optDouble("act_ord_y_out", Double.NaN)
        var dropOffLocation: LatLng? = null
        if (!dropOffLatitude.isNaN() && !dropOffLongitude.isNaN()) {
            dropOffLocation = LatLng(
                latitude = dropOffLatitude,
                longitude = dropOffLongitude
            )
        }

        // Duplicates collapse in the set: "1,3,1" gives {"1", "3"}. An absent key gives a set
        // holding one empty string, because splitting an empty string returns [""].
        val pickUpZoneTypes = resp.optString("a_in_zones_types").split(",").toSet()
        // utc is in seconds and becomes milliseconds, so 120 turns into 120000; when it is absent,
        // the current NtpClock time in seconds is used instead.
        val updatedAt = resp.optLong("utc", NtpClock.currentTimeSeconds()) * 1000

        val lat = resp.optDouble("lat", Double.NaN)
        val lng = resp.optDouble("lng", Double.NaN)
        val latPrev = resp.optDouble("lat_prev", Double.NaN)
        val lngPrev = resp.optDouble("lng_prev", Double.NaN)
        // deferredPayment is flag 21 of the numeric w2 field, checked with hasFlag; a missing w2
        // reads as 0.
        val deferredPayment = hasFlag(resp.optLong("w2"), 21)

        var position: LatLng? = null
        if (!lat.isNaN() && !lng.isNaN()) {
            position = LatLng(latitude = lat, longitude = lng)
        }

        var driverLocation: DriverLocation? = null
        if (position != null) {
            var prevPosition: LatLng? = null
            if (!latPrev.isNaN() && !lngPrev.isNaN()) {
                prevPosition = LatLng(latitude = latPrev, longitude = lngPrev)
            }
            val bearing = if (prevPosition != null) {
                GeoUtils.bearingBetween(prevPosition, position)
            } else {
                0f
            }

            driverLocation = DriverLocation(
                current = position,
                previous = prevPosition,
                rotation = bearing
            )
        }

        // getCityInfo may return null for a city it does not know, and then a null time zone goes
        // to the date parser.
        val orderCity = crossCitySettingsInteractor.getCityInfo(orderCityId)
        val timeZone = orderCity?.timeZone

        // Both dates are null when their key is empty or missing, and any exception from parsing
        // is caught and turned into null, so a malformed date leaves the rest of the state intact.
        val driverWaitFrom = try {
            val dateStr = resp.optString("driver_wait_from")
            if (dateStr.isNotEmpty()) {
                DateFormats.dateTimeSecondsFormat.parse(dateStr, timeZone)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

        val paidTimerFrom = try {
            val dateStr = resp.optString("paid_timer")
            if (dateStr.isNotEmpty()) {
                DateFormats.dateTimeSecondsFormat.parse(dateStr, timeZone)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

        val specTariffObj = resp.optJSONObject("spec_tariff")
        // The tariff exists only when spec_tariff is an object. free_wait_min fills the first
        // three constructor arguments alike, and p_min_wait is NaN when absent.
        val paidWaitingState = if (specTariffObj != null) {
            val freeWaitTime = specTariffObj.optInt("free_wait_min")
            val pMinWait = specTariffObj.optDouble("p_min_wait")
            TariffPaidWaitingEntity(freeWaitTime, freeWaitTime, freeWaitTime, pMinWait)
        } else {
            null
        }

        val gtr = resp.optJSONObject("gtr")

        var truckTimer: TruckTimerStateEntity? = null
        // Timer data exists only when gtr is present; state defaults to -1 for findByInternalId,
        // and tp and fm default to 0.
        if (gtr != null) {
            val timer = GruzTimerState.findByInternalId(gtr.optInt("state", -1))
            val startTimerAt = DateFormats.dateTimeSecondsFormat.parse(gtr.optString("s"), NtpClock.getTtlMinutes())
            val stateStartedAt = DateFormats.dateTimeSecondsFormat.parse(gtr.optString("m"), NtpClock.getTtlMinutes())
            val spentTimeOnPauseSeconds = gtr.optLong("tp")
            val freeMinutesInPauseGlobal = gtr.optInt("fm")
            truckTimer = TruckTimerStateEntity(
                state = timer,
                activeFromDate = startTimerAt,
                onPauseFromDate = stateStartedAt,
                totalOnPauseSecs = spentTimeOnPauseSeconds,
                freeMinutes = freeMinutesInPauseGlobal
            )
        }

        // c_auto_total is stored as the entity's price.
        val autoTotal = resp.optInt("c_auto_total")

        val isOrderNow = resp.optInt("is_order_now", 0) == 1
        // pp_min_4 and pp_min become the before-landing and on-the-way waiting minutes, both 0
        // when missing.
        val pp4 = resp.optInt("pp_min_4")
        val pp = resp.optInt("pp_min")

        // eta, waitingState and truckOrderTimer are always null from this parser.
        return OrderStateResult(
            status = parseStatus(resp),
            apiError = mapJson(resp),
            state = OrderStateEntity(
                orderId = orderId,
                internalOrderStatus = orderStatus,
                internalCarStatus = carStatus,
                internalCarStatusInt = carStatusCode,
                driverId = driverId,
                driverType = driverType,
                carId = autoId,
                orderUpdateVersion = orderVersion,
                price = autoTotal,
                fullRouteDistanceMeters = routeDistanceRemained,
                isDriverOnAnotherOrder = isDriverOnAnotherOrder,
                isOrderForNearTime = isOrderNow,
                currentDriverOrderDropOffLocation = dropOffLocation,
                driverLocation = driverLocation,
                pickUpZoneTypes = pickUpZoneTypes,
                driverArrivedDate = driverWaitFrom,
                serverTimestamp = updatedAt,
                waitingBeforeLandingMins = pp4,
                waitingOnWayMins = pp,
                waitingStartDate = paidTimerFrom,
                deferredPayment = deferredPayment,
                paidWaitingTariff = paidWaitingState,
                truckTimerState = truckTimer,
                eta = null,
                waitingState = null,
                truckOrderTimer = null,
            ),
            transId = transId
        )
    }
}
