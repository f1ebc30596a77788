/*
 * Turns address-service JSON and Android Geocoder `Address` objects into `AddressEntity` values
 * for search and map lookups. `parseSearchResponse` and `parseMapResponse` unwrap a
 * `NetworkResult`. When it is not a `SuccessResult`, they return an ERROR result built by the
 * inherited `mapResponse`; otherwise they pass the JSON to `parseAddresses`, which walks the
 * "response" array. Language choice depends on two injected sources read on every parse. No
 * mutable state is kept between calls, so each call builds a fresh list.
 */
package address.search2

import android.location.Address
import app.coast.AddressListResult
import app.coast.CoastAddressResult
import app.settings3.ServiceSource
import app.tips.mapper.BaseResponseMapper
import geo.GeoUtils
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import place.PlaceInfo
import app.places.PlaceSourceType as AddressSource
import app.places.SearchItemType as AddressItemType
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

/**
 * `requestsSpecificParamsBase.address` gives the preferred display language and
 * `addressSearchRules.address` the language searched in; both are read anew on each parse.
 */
class AddressResponseParser(
    private val requestsSpecificParamsBase: ServiceSource,
    private val addressSearchRules: PlaceInfo,
) : BaseResponseMapper() {
    /**
     * Builds one entity per array item that has both coordinates. Each language key under "lang"
     * adds one `AddressDetails`; without "lang", a single details object is read from the item
     * itself.
     */
    private fun parseAddresses(
        json: JSONObject,
        source: AddressSource,
        anchorLocation: LatLng?,
    ): List<AddressEntity> {
        val currentLang = requestsSpecificParamsBase.address
        val searchLang = addressSearchRules.address
        val result = mutableListOf<AddressEntity>()
        val array = json.optJSONArray("response")
        // An empty or missing "zone" becomes null, and the value is stamped as `dbZone` on every
        // entity of this response.
        val versionLocaldb = json.optString("zone").takeIf { it.isNotEmpty() }
        // A missing "response" array yields an empty list, not an error.
        array?.let { arr ->
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                val lat = item.optDouble("lat", Double.NaN)
                val lng = item.optDouble("lng", Double.NaN)
                // `optDouble` defaults to NaN, so a missing or non-numeric coordinate drops the
                // whole item.
                if (lat.isNaN() || lng.isNaN()) continue
                val langJson = item.optJSONObject("lang")
                val paradLang = item.optJSONObject("parad")?.optJSONObject("lang")
                val titles = mutableListOf<AddressEntity.AddressDetails>()
                val itemtype = AddressItemType.fromValue(item.optString("itemtype"))
                if (langJson != null) {
                    // `return@forEach` skips only the current language key whose value is not an
                    // object; the other keys still produce details.
                    langJson.keys().forEach { code ->
                        val t = langJson.optJSONObject(code) ?: return@forEach
                        var highway = t.optString("highway")
                        var name = t.optString("name")
                        // A highway without its own label shows the name in its place
                        if (itemtype == AddressItemType.HIGHWAY) {
                            if (highway.isEmpty()) {
                                highway = name
                                name = ""
                            }
                        }
                        // The description prefers the non-empty name under "parad.lang.<code>" and
                        // otherwise falls back to this language's own "parad" string.
                        val descr = paradLang?.optJSONObject(code)?.optString("name")
                            ?.takeIf(String::isNotEmpty) ?: t.optString("parad")
                        titles += AddressEntity.AddressDetails(
                            lang = code,
                            highway = highway,
                            house = t.optString("house"),
                            enter = descr,
                            info = t.optString("info"),
                            name = name,
                            parent = t.optString("parent"),
                        )
                    }
                } else {
                    // Items without "lang" get details with an empty language code, which can only
                    // be chosen by the first-entry fallback of the title lookup.
                    var highway = item.optString("highway")
                    var name = item.optString("name")
                    if (itemtype == AddressItemType.HIGHWAY) {
                        if (highway.isEmpty()) {
                            highway = name
                            name = ""
                        }
                    }
                    // Takes whichever key the `parad.lang` object yields first, in `JSONObject`'s
                    // iteration order; that language is not checked against any setting.
                    val code = paradLang?.keys()?.takeIf { it.hasNext() }?.next()
                    val descr =
                        if (code != null) paradLang?.optJSONObject(code)?.optString("name")
                            ?.takeIf(String::isNotEmpty) ?: item.optString("parad")
                        else item.optString("parad")
                    titles += AddressEntity.AddressDetails(
                        lang = "",
                        highway = highway,
                        house = item.optString("house"),
                        enter = descr,
                        info = item.optString("info"),
                        name = name,
                        parent = item.optString("parent"),
                    )
                }
                val coordinates = LatLng(lat, lng)
                val distRaw = item.optDouble("dist", Double.NaN)
                // Server "dist" wins; otherwise the distance is computed from the anchor, or is
                // 0.0 with no anchor. Example: no "dist" and a null anchor gives 0.0.
                val dist = if (distRaw.isNaN()) {
                    if (anchorLocation != null) GeoUtils.distanceKm(anchorLocation, coordinates) else 0.0
                } else {
                    distRaw
                }
                val subtype = item.optString("itemsubtype")
                // Fallback order: current language, then "en", then the first details parsed, then
                // empty details. Example: titles "ru" and "en" with current language "de" pick
                // "en".
                val title = titles.firstOrNull { it.lang == currentLang }
                    ?: titles.firstOrNull { it.lang == "en" } ?: titles.firstOrNull() ?: AddressEntity.createEmptyDetails()
                // `dopDetails` is null when no search language is set or no details match it.
                val addressInSearchLanguage = if (searchLang == null) null else titles.firstOrNull { it.lang == searchLang }
                val id = item.optString("id")
                val user = item.optString("user")
                val idtype = item.optString("idtype")
                val dis_rate = item.optLong("rate", 0L)
                result += AddressEntity(
                    distKm = dist,
                    location = coordinates,
                    itemType = itemtype,
                    itemSubType = subtype,
                    details = title,
                    dopDetails = addressInSearchLanguage,
                    itemId = id,
                    user = user,
                    idType = idtype,
                    buildingId = null,
                    buildingUser = null,
                    rate = dis_rate,
                    dbZone = versionLocaldb,
                    source = source,
                )
            }
        }
        return result
    }

    /**
     * Returns null when the `Address` lacks latitude or longitude or has no usable text, so
     * callers must handle a missing entity.
     */
    fun fromGeocoderAddress(
        address: Address,
        source: AddressSource,
        location: LatLng? = null,
    ): AddressEntity? {
        val lat = if (address.hasLatitude()) address.latitude else Double.NaN
        val lng = if (address.hasLongitude()) address.longitude else Double.NaN
        var thoroughfare = address.thoroughfare
        // The house part is read only when a street exists, so it is never appended to the
        // address-line fallback.
        val subThoroughfare = if (thoroughfare != null) address.subThoroughfare else null
        if (thoroughfare == null) {
            thoroughfare = address.getAddressLine(0)
        }
        // Coordinates are checked even when `location` is supplied, so a geocoder result without
        // its own position is still rejected.
        if (lat.isNaN() || lng.isNaN() || thoroughfare.isNullOrEmpty()) return null
        // Example: thoroughfare "Main St" with subThoroughfare "12" gives "Main St 12"; an empty
        // subThoroughfare leaves "Main St".
        val addressText = if (subThoroughfare.isNullOrEmpty()) {
            thoroughfare
        } else {
            "$thoroughfare $subThoroughfare"
        }
        // City falls back from locality to subAdminArea, then to an empty string.
        val city = address.locality ?: address.subAdminArea ?: ""
        val details = AddressEntity.AddressDetails(
            lang = "",
            highway = "",
            house = "",
            enter = "",
            info = "",
            name = addressText,
            parent = city,
        )
        // A supplied `location` replaces the geocoder's position, so the distance on the next line
        // is measured between `location` and its own copy.
        val coordinates = location?.copy() ?: LatLng(lat, lng)
        val distance = location?.let { GeoUtils.distanceKm(it, coordinates) } ?: 0.0
        return AddressEntity(
            distKm = distance,
            location = coordinates,
            itemType = AddressItemType.GEOCODER,
            itemSubType = "",
            details = details,
            dopDetails = null,
            itemId = null,
            user = null,
            idType = null,
            buildingId = null,
            buildingUser = null,
            rate = 0L,
            dbZone = null,
            source = source,
        )
    }

    /**
     * Reverse lookup for a map point: only the first parsed entity is used, and water and coast
     * data are added from the top level of the JSON.
     */
    fun parseMapResponse(
        response: NetworkResult<JSONObject>,
        anchorLocation: LatLng?,
    ): CoastAddressResult {
        val json = (response as? SuccessResult)?.data
            ?: return CoastAddressResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                inWater = false,
                coastLocation = null,
                address = null,
            )
        val addresses = parseAddresses(json, AddressSource.MAP, anchorLocation)
        // A successful response with no valid items is still reported as ERROR, with the error
        // derived from the raw response.
        val address = addresses.firstOrNull()
            ?: return CoastAddressResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                inWater = false,
                coastLocation = null,
                address = null,
            )
        // Only an integer 1 in "in_water" counts; a missing key defaults to 0.
        val isCoast = json.optInt("in_water", 0) == 1
        // A point in water is reported as coast only when the nearest coast point is known
        val coast = if (isCoast) {
            val lat = json.optDouble("coast_lat", Double.NaN)
            val lng = json.optDouble("coast_lng", Double.NaN)
            if (lat.isNaN() || lng.isNaN()) null else LatLng(lat, lng)
        } else {
            null
        }
        // Status and error come from the JSON body through the inherited `parseStatus` and
        // `mapJson`, not from the network wrapper.
        return CoastAddressResult(
            status = parseStatus(json),
            error = mapJson(json),
            inWater = coast != null,
            coastLocation = coast,
            address = address,
        )
    }

    /**
     * Unlike the map lookup, a successful response with no valid items returns an empty list with
     * the status parsed from the JSON, not a forced ERROR.
     */
    fun parseSearchResponse(response: NetworkResult<JSONObject>, anchorLocation: LatLng?): AddressListResult {
        val json = (response as? SuccessResult)?.data
            ?: return AddressListResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                addresses = emptyList(),
            )
        return AddressListResult(
            status = parseStatus(json),
            error = mapJson(json),
            addresses = parseAddresses(json, AddressSource.SEARCH, anchorLocation),
        )
    }
}
