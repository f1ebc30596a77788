/*
 * Adapts the address mapper into a plain function that turns a raw JSON network result into the
 * generic success-or-failure result.
 */
package favorite.addresses.repository

import address.mapping.AddressMapper
import core.result.BaseResult as BaseApiResponse
import org.json.JSONObject
import network.result.NetworkResult as BaseResponse

internal class BaseResponseMapperFunction(private val mapper: AddressMapper) : Function1<BaseResponse<JSONObject>, BaseApiResponse> {
    override fun invoke(result: BaseResponse<JSONObject>): BaseApiResponse {
        return mapper.toResult(result)
    }
}
