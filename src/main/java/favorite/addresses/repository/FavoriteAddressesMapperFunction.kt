/*
 * Wraps the mapper's list parsing as a function, so a raw JSON network result becomes the
 * favorite-address list response inside a transform chain.
 */
package favorite.addresses.repository

import address.mapping.AddressMapper
import org.json.JSONObject
import network.result.NetworkResult as BaseResponse
import address.favorite.FavoriteAddressesResponse

internal class FavoriteAddressesMapperFunction(private val mapper: AddressMapper) :
        Function1<BaseResponse<JSONObject>, FavoriteAddressesResponse> {
    override fun invoke(result: BaseResponse<JSONObject>): FavoriteAddressesResponse {
        return mapper.parseList(result)
    }
}
