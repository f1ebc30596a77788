/*
 * Parses a nearby-cars response into a NearestCarsResponse that holds one car list, a table of
 * default ETAs and two server times. Real cars come from objects in nearest_cars, and fake cars
 * come from positional arrays in free_cars. Both go into the same list, real cars first. in_time
 * entries are grouped by their "i" id, and utc and up_p are converted from seconds to
 * milliseconds. The injected CityServiceProvider gives each car its service by city and adds its
 * tariff ids to the options of real cars. A non-success response gives an ERROR result with empty
 * collections and null times.
 */
package app.driver.parse

import app.core.price.RunLengthCodec
import app.eta.model.EtaResult as InTimeEntry
import app.eta.model.NearestCar
import app.eta.model.NearestCarsResponse
import app.tariff2.CityServiceProvider
import app.tips.mapper.BaseResponseMapper
import app.ui.insets.FlagUtils
import geo.GeoUtils
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONException
import org.json.JSONObject
import tgf.core.common.map.LatLng

/**
 * Парсер ответов о ближайших машинах.
 */
class NearbyCarsParser(
    private val rules: CityServiceProvider
) : BaseResponseMapper() {

    fun parseCars(response: NetworkResult<JSONObject>): NearestCarsResponse {
        val obj = (response as? SuccessResult)?.data ?: return NearestCarsResponse(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            nearestCars = emptyList(),
            defaultEta = emptyMap(),
            utcMillis = null,
            updatePeriodMillis = null
        )
        
        // This list is shared by both car sources, so it keeps real cars ahead of fake ones.
        val cars = ArrayList<NearestCar>()
        
        // 1. Парсим реальные машины
        obj.optJSONArray("nearest_cars")?.let { nearestJson ->
            try {
                // A JSONException, for example from a non-object element, stops this loop but
                // keeps the cars parsed so far, and fake cars and in_time are still parsed.
                for (i in 0 until nearestJson.length()) {
                    val carJson = nearestJson.getJSONObject(i)
                    val lat = carJson.optDouble("lat", Double.NaN)
                    val lng = carJson.optDouble("lng", Double.NaN)
                    
                    // Cars without both coordinates are skipped, and a missing previous position
                    // defaults to the current one.
                    if (lat.isNaN() || lng.isNaN()) continue
                    
                    val latPrev = carJson.optDouble("lat_prev", lat)
                    val lngPrev = carJson.optDouble("lng_prev", lng)
                    val dml = carJson.optLong("dml")
                    val take = carJson.optString("take")
                    // take is a comma-separated list of ids, and non-numeric tokens are dropped,
                    // so "1,2,x" gives {1, 2} and an empty string gives an empty set.
                    val options = take.split(",")
                        .mapNotNull { it.toIntOrNull() }
                        .toSet()
                    val cityId = carJson.optInt("auto_city", carJson.optInt("driver_city", -1))
                    
                    // Флаги из dml: бит 0, биты 1–6 и бит 14
                    val dmlSign = dml.compareTo(0L)
                    // dml flags are read only when dml is positive, so zero, negative or missing
                    // dml gives no free option, zero movers and no driver help.
                    val freeOption = (dmlSign > 0) && FlagUtils.hasFlag(dml, 0)
                    // Bits 1–6 give a count from 0 to 63, and one is added when freeOption is set,
                    // so for dml = 7 the masked value is 3 and movers becomes 4 if freeOption
                    // holds.
                    val movers = if (dmlSign <= 0) 0 else {
                        ((dml shr 1) and 0x3FL).toInt() + if (freeOption) 1 else 0
                    }
                    val optionDriverHelp = dmlSign > 0 && FlagUtils.hasFlag(dml, 14)
                    
                    // A city of -1 is stored as null but is still passed as -1 to
                    // getServiceByCity, and isFree defaults to true when the key is absent.
                    cars.add(
                        NearestCar(
                            driverId = carJson.optString("id_driver"),
                            location = LatLng(lat, lng),
                            prevLocation = LatLng(latPrev, lngPrev),
                            rotation = GeoUtils.bearingBetween(LatLng(latPrev, lngPrev), LatLng(lat, lng)),
                            null,
                            typeAutoId = carJson.optInt("id_type_auto"),
                            cityId = if (cityId != -1) cityId else null,
                            service = rules.getServiceByCity(cityId),
                            isFree = carJson.optInt("is_free", 1) == 1,
                            canTakeClassesIds = options,
                            availableOptionsIds = RunLengthCodec.decode(carJson.optString("opt"))
                                .plus(rules.getAvailableTariffIds()),
                            optionTerminalAvailable = carJson.optInt("terminal", 0) == 1,
                            optionDriverHelpAvailable = optionDriverHelp,
                            moversCount = movers,
                            fakeCar = false
                        )
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        
        // 2. Парсим "фейковые" машины
        val fakeCarsJson = obj.optJSONArray("free_cars")
        // Each fake-car entry is a positional array of id, lat, lng, previous lat, previous lng,
        // type and city, and entries shorter than 6 are skipped.
        if (fakeCarsJson != null) {
            for (i in 0 until fakeCarsJson.length()) {
                val arr = fakeCarsJson.optJSONArray(i) ?: continue
                if (arr.length() < 6) continue
                
                val id = arr.optString(0)
                val lat = arr.optDouble(1, Double.NaN)
                val lng = arr.optDouble(2, Double.NaN)
                val latPrev = arr.optDouble(3, lat)
                val lngPrev = arr.optDouble(4, lng)
                val typeId = arr.optInt(5)
                // Index 6 may be missing in a six-element array, and then optInt gives city 0.
                val cityId = arr.optInt(6)
                
                if (lat.isNaN() || lng.isNaN()) continue
                
                val pos = LatLng(lat, lng)
                val posPrev = LatLng(latPrev, lngPrev)
                
                // The driver id joins "fake", the id and the city, so id "12" in city 3 becomes
                // "fake123".
                cars.add(
                    NearestCar(
                        driverId = "fake$id$cityId",
                        location = pos,
                        prevLocation = posPrev,
                        rotation = GeoUtils.bearingBetween(posPrev, pos),
                        null,
                        typeAutoId = typeId,
                        cityId = cityId,
                        service = rules.getServiceByCity(cityId),
                        isFree = true,
                        canTakeClassesIds = setOf(),
                        availableOptionsIds = setOf(),
                        optionTerminalAvailable = false,
                        optionDriverHelpAvailable = false,
                        moversCount = 0,
                        fakeCar = true
                    )
                )
            }
        }
        
        // Парсим in_time, группируя записи по "i"
        val prices = HashMap<Int, List<InTimeEntry>>()
        // Entries with the same "i" are collected into one list in input order, so two entries
        // with i = 5 give a two-element list under key 5.
        obj.optJSONArray("in_time")?.let {
            for (k in 0 until it.length()) {
                val etaJson = it.getJSONObject(k)
                val id = etaJson.optInt("i", -1)
                val min = etaJson.optInt("t", -1)
                val movers = etaJson.optInt("p", 0)
                // Entries missing "i" or "t" are dropped, while a missing "p" counts as zero
                // movers.
                if (id != -1 && min != -1) {
                    val etaRes = InTimeEntry(id, movers, min)
                    prices[id] = prices[id]?.plus(etaRes) ?: listOf(etaRes)
                }
            }
        }

        // A utc of -1, or none at all, gives null, and any other value is multiplied by 1000, so
        // 60 becomes 60000, as does up_p when present.
        return NearestCarsResponse(
            status = parseStatus(obj),
            error = mapJson(obj),
            nearestCars = cars,
            defaultEta = prices,
            utcMillis = obj.optLong("utc", -1).let { if (it == -1L) null else it * 1000 },
            updatePeriodMillis = FlagUtils.optLongOrNull(obj, "up_p")?.let { it * 1000 }
        )
    }
}
