/*
 * Converts network JSON responses into address DTOs and response objects, and turns a DTO into an
 * AddressEntity. Both map functions first check that the response is a SuccessResult. For any
 * other response they return ERROR status, the inherited mapResponse result, and either an empty
 * list or id 0. On success, the status and status JSON come from the inherited parseStatus and
 * parseJson, applied to the body. toAddressEntity does not use the responses.
 */
package address.mapper

import address.dto.AddressDto
import address.dto.AddressIdResponse
import address.dto.AddressListResponse
import app.places.AddressType
import app.places.OriginType
import app.places.PlaceSourceType
import app.places.SearchItemType
import org.json.JSONObject
import payment.network.ResponseMapper
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.network.common.response.BaseResponse
import result.ResultStatus
import result.SuccessResult

class AddressMapper : ResponseMapper() {

    fun mapAddressList(response: BaseResponse<JSONObject>): AddressListResponse {
        // Any non-success response, or a success with a null body, ends here without touching any
        // JSON.
        val jsonObject = (response as? SuccessResult<JSONObject>)?.body ?: return AddressListResponse(
            ResultStatus.ERROR,
            mapResponse(response),
            emptyList()
        )

        val addresses = mutableListOf<AddressDto>()

        // If "array" is absent, optJSONArray gives null and the loop is skipped. The result then
        // has the parsed status and an empty list.
        with(jsonObject.optJSONArray("array")) {
            this?.run {
                for (index in 0 until length()) {
                    with(getJSONObject(index)) {

                        // NaN works as a "missing" marker, so an entry such as {"x":1.5} with no
                        // "y" is dropped. Other fields fall back to the org.json defaults: 0 for
                        // the numbers and "" for the strings.
                        val x = optDouble("x", Double.NaN)
                        val y = optDouble("y", Double.NaN)

                        // Entries without valid coordinates are skipped
                        if (!x.isNaN() && !y.isNaN()) {
                            addresses.add(
                                AddressDto(
                                    addressId = optLong("i"),
                                    title = optString("tt"),
                                    position = LatLng(x, y),
                                    house = optString("a"),
                                    country = optString("h"),
                                    region = optString("p"),
                                    city = optString("c"),
                                    street = optString("n"),
                                    addressType = AddressType.fromValue(optInt("t"))
                                )
                            )
                        }
                    }
                }
            }
        }

        return AddressListResponse(
            parseStatus(jsonObject),
            parseJson(jsonObject),
            addresses
        )
    }

    fun mapAddressIdResponse(response: BaseResponse<JSONObject>): AddressIdResponse {
        val jsonObject = (response as? SuccessResult<JSONObject>)?.body ?: return AddressIdResponse(
            ResultStatus.ERROR,
            mapResponse(response),
            0
        )

        val status = parseStatus(jsonObject)
        val statusJson = parseJson(jsonObject)
        // A missing "n_id" gives 0, the same id the error branch returns, so callers cannot tell
        // those two cases apart by id.
        val id = jsonObject.optLong("n_id", 0L)

        return AddressIdResponse(status, statusJson, id)
    }

    fun toAddressEntity(addressDto: AddressDto): AddressEntity {
        val details = AddressEntity.AddressDetails(
            "",
            addressDto.country,
            addressDto.region,
            addressDto.city,
            "",
            addressDto.street,
            addressDto.house
        )

        // Only the position, details, address type and id come from the DTO. Every other argument
        // is a fixed constant that marks the entity as a favorite-address place.
        return AddressEntity(
            0.0,
            addressDto.position.copy(),
            SearchItemType.UNKNOWN,
            "",
            details,
            null,
            null,
            null,
            null,
            null,
            null,
            0L,
            null,
            PlaceSourceType.FAVORITE_ADDRESS,
            OriginType.FAVORITE,
            addressDto.addressType,
            addressDto.addressId
        )
    }

}
