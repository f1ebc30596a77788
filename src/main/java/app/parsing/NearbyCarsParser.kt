/*
 * Converts a nearby-cars reply into a NearestCarsResponse by reading four optional body sections
 * in turn: nearest_cars, free_cars, in_time and utc. Both car sections append to one list,
 * detailed cars first, and both ask the injected TariffServiceSource for a tariff name by city id.
 * A reply that is not a SuccessResult yields ERROR with empty collections and a null time.
 * Otherwise the status and error are read from the body.
 */
package app.parsing

import app.android.extensions.hasBit
import app.device.MoversOptionsCodec
import driver.eta.NearestCar
import driver.eta.NearestCarsResponse
import driver.eta.TariffEta
import eta.util.TariffServiceSource
import geo.GeoUtils
import org.json.JSONException
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.common.map.LatLng

/**
 * Парсер ответа с ближайшими машинами.
 */
class NearbyCarsParser(
    private val rules: TariffServiceSource
) : ResponseMapper() {



    fun parseNearbyCars(response: Result2<JSONObject>): NearestCarsResponse {
        val body = (response as? SuccessResult<JSONObject>)?.body

        if (body == null) {
            return NearestCarsResponse(
                status = ResultStatus.ERROR,
                error = buildErrorFromResponse(response),
                cars = emptyList(),
                etaByTariff = emptyMap(),
                utcMillis = null
            )
        }

        val cars = mutableListOf<NearestCar>()

        // 1) nearest_cars
        body.optJSONArray("nearest_cars")?.let { array ->
            try {
                // The try wraps the whole loop. If getJSONObject throws, the remaining
                // nearest_cars entries are not read, but cars already added stay and free_cars is
                // still parsed.
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    val lat = obj.optDouble("lat", Double.NaN)
                    val lng = obj.optDouble("lng", Double.NaN)
                    if (lat.isNaN() || lng.isNaN()) continue

                    // When the previous coordinates are missing they default to the current point,
                    // so the bearing is taken between two identical points.
                    val latPrev = obj.optDouble("lat_prev", lat)
                    val lngPrev = obj.optDouble("lng_prev", lng)
                    val dml = obj.optLong("dml")
                    // Pieces that are not integers are dropped: "1,2,x" gives {1, 2}, and an empty
                    // string gives an empty set.
                    val take = obj.optString("take")
                        .split(",")
                        .mapNotNull { it.toIntOrNull() }
                        .toSet()
                    val cityId = obj.optInt("auto_city", obj.optInt("driver_city", -1))

                    // dml is decoded only when it is positive; zero, a missing value or a negative
                    // value leaves the count at 0 and the flags false. The 0x3F mask limits
                    // appSell to 0..63. For example, dml = 11 gives appSell = (11 shr 1) and 0x3F
                    // = 5, and boundsCount is 6 when hasBit(0) holds, else 5.
                    val direction = dml.compareTo(0L)
                    val hasAppBuy = direction > 0 && dml.hasBit(0)
                    val appSell = if (direction > 0) {
                        ((dml shr 1) and 0x3FL).toInt()
                    } else {
                        0
                    }
                    val ordersApp = appSell + if (hasAppBuy) 1 else 0
                    val acceptToSite = direction > 0 && dml.hasBit(14)

                    // A cityId of -1 is stored as null, but getServiceForCity still receives -1.
                    // services combines the options decoded from opt with the ids from rules.
                    cars.add(
                        NearestCar(
                            carid = obj.optString("id_driver"),
                            loc = LatLng(lat, lng),
                            locPrev = LatLng(latPrev, lngPrev),
                            bearing = GeoUtils.bearingBetween(LatLng(latPrev, lngPrev), LatLng(lat, lng)),
                            travelMode = null,
                            cityId = cityId.takeIf { it != -1 },
                            tarifId = obj.optInt("id_type_auto"),
                            tarifName = rules.getServiceForCity(cityId),
                            isFree = obj.optInt("is_free", 1) == 1,
                            take = take,
                            services = MoversOptionsCodec.decodeOptions(obj.optString("opt")) + rules.getOptionIds(),
                            isTerminalCar = obj.optInt("terminal", 0) == 1,
                            isBidAllowed = acceptToSite,
                            boundsCount = ordersApp,
                            isFreeSlot = false
                        )
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // 2) free_cars — массивы [id, lat, lng, lat_prev, lng_prev, tarif_id, city_id]
        body.optJSONArray("free_cars")?.let { freeArray ->
            for (i in 0 until freeArray.length()) {
                // Elements that are not arrays, or that have fewer than six items, are skipped.
                // Index 6 may be absent, and optInt then gives 0.
                val entry = freeArray.optJSONArray(i) ?: continue
                if (entry.length() < 6) continue

                val carId = entry.optString(0)
                val lat = entry.optDouble(1, Double.NaN)
                val lng = entry.optDouble(2, Double.NaN)
                val latPrev = entry.optDouble(3, lat)
                val lngPrev = entry.optDouble(4, lng)
                val tarifId = entry.optInt(5)
                val cityId = entry.optInt(6) // может отсутствовать

                if (lat.isNaN() || lng.isNaN()) continue

                // The id joins "fake", the car id and the city id, so id 42 in city 3 gives
                // "fake423". These rows are marked by isFreeSlot = true and empty take and
                // services.
                cars.add(
                    NearestCar(
                        carid = "fake$carId$cityId",
                        loc = LatLng(lat, lng),
                        locPrev = LatLng(latPrev, lngPrev),
                        bearing = GeoUtils.bearingBetween(LatLng(latPrev, lngPrev), LatLng(lat, lng)),
                        travelMode = null,
                        cityId = cityId,
                        tarifId = tarifId,
                        tarifName = rules.getServiceForCity(cityId),
                        isFree = true,
                        take = emptySet(),
                        services = emptySet(),
                        isTerminalCar = false,
                        isBidAllowed = false,
                        boundsCount = 0,
                        isFreeSlot = true
                    )
                )
            }
        }

        // 3) ETA по тарифам (in_time)
        val etaByTariff = HashMap<Int, List<TariffEta>>()
        body.optJSONArray("in_time")?.let { arr ->
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                val tarifId = item.optInt("i", -1)
                val eta = item.optInt("t", -1)
                val people = item.optInt("p", 0)

                // Rows missing i or t are skipped, and p defaults to 0. Rows that share a tariff
                // id are appended in reading order, so two rows with i = 3 produce a two-element
                // list under key 3.
                if (tarifId == -1 || eta == -1) continue
                val tariffEta = TariffEta(tarifId, people, eta)
                etaByTariff[tarifId] = (etaByTariff[tarifId] ?: emptyList()) + tariffEta
            }
        }

        // 4) UTC время сервера (секунды -> миллисекунды)
        val utcMillis = body.optLong("utc", -1L)
            .takeIf { it != -1L }
            ?.let { it * 1000 }

        // A utc of -1, or a missing utc, leaves utcMillis null; otherwise 1000 seconds become
        // 1000000 ms.
        return NearestCarsResponse(
            status = parseStatus(body),
            error = buildErrorFromJson(body),
            cars = cars,
            etaByTariff = etaByTariff,
            utcMillis = utcMillis
        )
    }

}
