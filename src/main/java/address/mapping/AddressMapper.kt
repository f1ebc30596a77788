/*
 * Turns favorite-address server replies into domain objects, and turns one favorite address into a
 * general AddressEntity. parseList and parseSingle take a NetworkResult and read JSON only when it
 * is a SuccessResult with data. They then take status and error from the body through the
 * inherited parseStatus and mapJson. Any other result gets ERROR status, an error from
 * mapResponse, and an empty list or a zero id.
 */
package address.mapping

import address.favorite.FavoriteAddress
import address.favorite.FavoriteAddressIdResponse
import address.favorite.FavoriteAddressesResponse
import app.places.SearchItemType as AddressItemType
import app.places.PlaceSourceType as AddressSource
import app.places.OriginType as AddressSourceType
import app.places.AddressType as FavoriteAddressType
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

class AddressMapper : BaseResponseMapper() {

    /**
     * lang and info are always empty. The street goes into highway and addressParent into parent.
     */
    private fun createDetails(addressDto: FavoriteAddress): AddressEntity.AddressDetails {
        return AddressEntity.AddressDetails(
            lang = "",
            highway = addressDto.address,
            house = addressDto.house,
            enter = addressDto.enter,
            info = "",
            name = addressDto.name,
            parent = addressDto.addressParent
        )
    }

    /**
     * Every favorite becomes an UNKNOWN item from the FAVORITE_ADDRESS source with FAVORITE
     * origin. The unnamed positional arguments are filled with zero or null, and the favorite's
     * own type and id are kept so the entity can be traced back to it.
     */
    fun toAddressEntity(addressDto: FavoriteAddress): AddressEntity {
        return AddressEntity(
            0.0,
            location = addressDto.location.copy(),
            itemType = AddressItemType.UNKNOWN,
            itemSubType = "",
            details = createDetails(addressDto),
            null,
            null,
            null,
            null,
            null,
            null,
            0L,
            null,
            source = AddressSource.FAVORITE_ADDRESS,
            spec = AddressSourceType.FAVORITE,
            favoriteAddressType = addressDto.type,
            favoriteAddressId = addressDto.id
        )

    }

    fun parseList(response: NetworkResult<JSONObject>): FavoriteAddressesResponse {
        // A failed result and a success whose data is null both take the ERROR branch below.
        val json = (response as? SuccessResult<JSONObject>)?.data
        if (json != null) {
            val result = mutableListOf<FavoriteAddress>()
            // If the "array" key is missing, the list is empty, but status and error are still
            // read from the body.
            val addressesArray = json.optJSONArray("array")
            if (addressesArray != null) {
                for (i in 0 until addressesArray.length()) {
                    val address = addressesArray.getJSONObject(i)
                    // "x" is read as latitude and "y" as longitude. A missing or non-numeric value
                    // gives NaN and the entry is dropped, so {"x": 55.7} with no "y" is skipped.
                    val lat = address.optDouble("x", Double.NaN)
                    val lon = address.optDouble("y", Double.NaN)
                    if (lat.isNaN() || lon.isNaN()) {
                        continue
                    }
                    // Missing string fields become empty strings. A missing id becomes 0, and a
                    // missing type reaches fromInternalType as 0.
                    val favoriteAddress = FavoriteAddress(
                        id = address.optLong("i"),
                        name = address.optString("tt"),
                        location = LatLng(lat, lon),
                        address = address.optString("a"),
                        house = address.optString("h"),
                        enter = address.optString("p"),
                        addressParent = address.optString("c"),
                        note = address.optString("n"),
                        type = FavoriteAddressType.fromInternalType(address.optInt("t"))
                    )
                    result.add(favoriteAddress)
                }
            }
            // A transport success still takes its status from the body, so a server-side error can
            // arrive with a list already filled.
            return FavoriteAddressesResponse(
                status = parseStatus(json),
                error = mapJson(json),
                addresses = result
            )
        }
        return FavoriteAddressesResponse(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            addresses = emptyList()
        )
    }

    fun parseSingle(response: NetworkResult<JSONObject>): FavoriteAddressIdResponse {
        val json = (response as? SuccessResult<JSONObject>)?.data
        if (json != null) {
            // A missing "n_id" gives 0, the same value the failure branch returns.
            return FavoriteAddressIdResponse(
                status = parseStatus(json),
                error = mapJson(json),
                favoriteAddressId = json.optLong("n_id", 0)
            )
        }
        return FavoriteAddressIdResponse(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            favoriteAddressId = 0
        )
    }

}
