package favorite.addresses.repository

import address.mapper.AddressMapper
import org.json.JSONObject
import result.BaseResponse
import entity.FavoriteAddressesResponse

/**
 * Maps the get_user_address response into FavoriteAddressesResponse; used by getList.
 */
internal class FenneTraMapperFunction(private val mapper: AddressMapper) :
        Function1<BaseResponse<JSONObject>, FavoriteAddressesResponse> {
    override fun invoke(result: BaseResponse<JSONObject>): FavoriteAddressesResponse {
        return mapper.mapFenneTra(result)
    }
}
