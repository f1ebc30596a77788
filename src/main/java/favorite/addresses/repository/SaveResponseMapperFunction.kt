/*
 * Wraps the mapper's single-item parsing as a function that turns the raw JSON result of a save
 * request into the saved-address id response.
 */
package favorite.addresses.repository

import address.mapping.AddressMapper
import org.json.JSONObject
import network.result.NetworkResult as BaseResponse
import address.favorite.FavoriteAddressIdResponse as SaveFavoriteResponse

internal class SaveResponseMapperFunction(private val mapper: AddressMapper) : Function1<BaseResponse<JSONObject>, SaveFavoriteResponse> {
    override fun invoke(result: BaseResponse<JSONObject>): SaveFavoriteResponse {
        return mapper.parseSingle(result)
    }
}
