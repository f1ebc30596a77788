/*
 * Turns address responses into AddressEntity values, from either a server JSON body or an Android
 * Geocoder Address. toMapResult and toSearchResult unwrap a Result2, pass the JSON body to
 * parseAddresses with a source tag, and wrap the entities with status and data parsed by the
 * ResponseMapper base. Any failure becomes an ERROR result built by toBaseResponseWithGroup.
 * parseAddresses reads the language settings from the two constructor dependencies on every call,
 * so a change there affects the next parse. fromGeocoderAddress stands apart and returns null when
 * the platform address has no coordinates or no name.
 */
package app.address

import android.location.Address
import app.alvolix.AddressListResult
import app.alvolix.WaterCheckResult
import app.place.PlaceInfo
import app.places.PlaceSourceType
import app.places.SearchItemType
import params.RequestsSpecificParams
import geo.GeoUtils
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

class AddressMapper(
    private val requestsSpecificParamsBase: RequestsSpecificParams,
    private val addressSearchRules: PlaceInfo
) : ResponseMapper() {
    
    /**
     * Builds one entity per array item that has both coordinates, choosing a main details entry
     * and an optional display entry from its per-language data.
     */
    private fun parseAddresses(json: JSONObject, source: PlaceSourceType, anchorLocation: LatLng?): List<AddressEntity> {
        val selectedLang = requestsSpecificParamsBase.language()
        // When non-null, this is used as a language key to pick a second details entry for
        // display.
        val displayLangId = addressSearchRules.subtitle
        val addresses = mutableListOf<AddressEntity>()
        val jsonArr = json.optJSONArray("response")
        // An empty or missing zone becomes null, and that one value is shared by every entity
        // built from this response.
        val zone = json.optString("zone").ifEmpty { null }
        
        if (jsonArr != null && jsonArr.length() > 0) {
            for (index in 0 until jsonArr.length()) {
                val jsonObj = jsonArr.getJSONObject(index)
                val lat = jsonObj.optDouble("lat", Double.NaN)
                val lng = jsonObj.optDouble("lng", Double.NaN)
                // Items missing either coordinate are dropped, so the list can be shorter than the
                // array.
                if (lat.isNaN() || lng.isNaN()) continue
                
                val details = mutableListOf<AddressEntity.AddressDetails>()
                val jsonLangObj = jsonObj.optJSONObject("lang")
                val jsonParadObj = jsonObj.optJSONObject("parad")
                val jsonParadLangObj = jsonParadObj?.optJSONObject("lang")
                
                val itemType = SearchItemType.LOOKUP.fromValue(jsonObj.optString("itemtype"))
                
                if (jsonLangObj != null) {
                    // One details entry per language key
                    val langIter = jsonLangObj.keys()
                    while (langIter.hasNext()) {
                        val langId = langIter.next()
                        // Keys whose value is not an object are skipped, so details can end up
                        // empty.
                        val langDetail = jsonLangObj.optJSONObject(langId) ?: continue
                        var highwayName = langDetail.optString("highway")
                        val houseName = langDetail.optString("name")
                        val building: String
                        // For a HIGHWAY item with no highway text, the name moves into the highway
                        // field and building stays empty; for example, name "Main St" with an
                        // empty highway gives highway "Main St" and building "".
                        if (itemType == SearchItemType.HIGHWAY && highwayName.isEmpty()) {
                            highwayName = houseName
                            building = ""
                        } else {
                            building = houseName
                        }
                        // Prefers the non-empty name under parad.lang for the same language key,
                        // then falls back to this language's own "parad" string.
                        val adminArea = jsonParadLangObj?.optJSONObject(langId)?.optString("name")?.ifEmpty { null } ?: langDetail.optString("parad")
                        details.add(AddressEntity.AddressDetails(langId, highwayName, langDetail.optString("house"), adminArea, langDetail.optString("info"), building, langDetail.optString("parent")))
                    }
                } else {
                    var highwayName = jsonObj.optString("highway")
                    val building: String
                    if (itemType == SearchItemType.HIGHWAY && highwayName.isEmpty()) {
                        highwayName = jsonObj.optString("name")
                        building = ""
                    } else {
                        building = jsonObj.optString("name")
                    }
                    
                    // With no lang object, only the first key that the parad.lang iterator yields
                    // is tried for the admin area.
                    val firstLangId = jsonParadLangObj?.keys()?.let { if (it.hasNext()) it.next() else null }
                    val adminArea = if (firstLangId != null) jsonParadLangObj?.optJSONObject(firstLangId)?.optString("name")?.ifEmpty { null } else null
                    val finalAdminArea = adminArea ?: jsonObj.optString("parad")
                    // This single entry has an empty language id.
                    details.add(AddressEntity.AddressDetails("", highwayName, jsonObj.optString("house"), finalAdminArea, jsonObj.optString("info"), building, jsonObj.optString("parent")))
                }
                
                val location = LatLng(lat, lng)
                // A server-sent "dist" wins. Otherwise the distance is measured in kilometers from
                // the anchor, or is 0.0 when there is no anchor.
                var distance = jsonObj.optDouble("dist", Double.NaN)
                if (distance.isNaN()) {
                    distance = anchorLocation?.let { GeoUtils.distanceKilometers(it, location) } ?: 0.0
                }
                val subType = jsonObj.optString("itemsubtype")
                // Prefer the requested language, then English, then any entry
                val finalAddress = details.firstOrNull { it.lang == selectedLang } ?: details.firstOrNull { it.lang == "en" } ?: details.firstOrNull() ?: AddressEntity.FACTORY.emptyDetails()
                // Stays null when no display language is set or no entry matches it.
                val finalDisplayAddress = displayLangId?.let { targetLang -> details.firstOrNull { it.lang == targetLang } }
                // A missing rate defaults to 0.
                addresses.add(AddressEntity(distance, location, itemType, subType, finalAddress, finalDisplayAddress, jsonObj.optString("id"), jsonObj.optString("user"), jsonObj.optString("idtype"), null, null, jsonObj.optLong("rate", 0L), zone, source))
            }
        }
        return addresses
    }

    fun fromGeocoderAddress(address: Address, source: PlaceSourceType, location: LatLng? = null): AddressEntity? {
        val lat = if (address.hasLatitude()) address.latitude else Double.NaN
        val lng = if (address.hasLongitude()) address.longitude else Double.NaN
        val thoroughfare = address.thoroughfare
        val streetNumber = if (thoroughfare != null) address.subThoroughfare else null
        val addressName = thoroughfare ?: address.getAddressLine(0)
        
        // A missing coordinate, or a null or empty name, makes the method return null.
        if (!lat.isNaN() && !lng.isNaN() && addressName != null && addressName.isNotEmpty()) {
            // For example, "Main St" with street number "12" becomes "Main St 12"; a null or empty
            // number adds nothing.
            val fullAddress = addressName + if (streetNumber != null && streetNumber.isNotEmpty()) " $streetNumber" else ""
            // Falls back from locality to subAdminArea, then to an empty string.
            val city = address.locality ?: address.subAdminArea ?: ""
            val addressDetails = AddressEntity.AddressDetails(
                lang = "",
                highway = "",
                house = "",
                parad = "",
                info = "",
                name = fullAddress,
                parent = city
            )
            // A passed-in location replaces the geocoder's coordinates as the entity position.
            val finalLatLng = location?.copy() ?: LatLng(lat, lng)
            val distance = if (location != null) GeoUtils.distanceKilometers(location, finalLatLng) else 0.0
            return AddressEntity(
                distance,
                finalLatLng,
                SearchItemType.GEOCODER,
                "",
                addressDetails,
                null,
                null,
                null,
                null,
                null,
                null,
                0L,
                null,
                source
            )
        }
        return null
    }

    /**
     * Returns an ERROR result unless the response succeeded with a body that yields at least one
     * address.
     */
    fun toMapResult(response: Result2<JSONObject>, anchorLocation: LatLng?): WaterCheckResult {
        val jsonResponse = (response as? SuccessResult<*>)?.body as JSONObject?
        if (jsonResponse != null) {
            // Only the first parsed address is used.
            val entity = parseAddresses(jsonResponse, PlaceSourceType.MAP, anchorLocation).firstOrNull()
            if (entity != null) {
                // A point in water carries the nearest coast position
                if (jsonResponse.optInt("in_water", 0) == 1) {
                    val coastLat = jsonResponse.optDouble("coast_lat", Double.NaN)
                    val coastLng = jsonResponse.optDouble("coast_lng", Double.NaN)
                    // With in_water set but either coast coordinate missing, the result falls
                    // through to the non-water form below.
                    if (!coastLat.isNaN() && !coastLng.isNaN()) {
                        return WaterCheckResult(parseStatus(jsonResponse), parseJson(jsonResponse), true, LatLng(coastLat, coastLng), entity)
                    }
                }
                return WaterCheckResult(parseStatus(jsonResponse), parseJson(jsonResponse), false, null, entity)
            }
        }
        return WaterCheckResult(ResultStatus.ERROR, toBaseResponseWithGroup(response), false, null, null)
    }

    /**
     * Unlike toMapResult, a successful body with no usable addresses still returns its parsed
     * status, with an empty list.
     */
    fun toSearchResult(response: Result2<JSONObject>, anchorLocation: LatLng?): AddressListResult {
        return when (response) {
            is SuccessResult<*> -> {
                val jsonResponse = response.body as JSONObject?
                if (jsonResponse != null) {
                    AddressListResult(resultStatus = parseStatus(jsonResponse), responseData = parseJson(jsonResponse), list = parseAddresses(jsonResponse, PlaceSourceType.SEARCH, anchorLocation))
                } else {
                    AddressListResult(resultStatus = ResultStatus.ERROR, responseData = toBaseResponseWithGroup(response), list = emptyList())
                }
            }
            else -> AddressListResult(resultStatus = ResultStatus.ERROR, responseData = toBaseResponseWithGroup(response), list = emptyList())
        }
    }
}
