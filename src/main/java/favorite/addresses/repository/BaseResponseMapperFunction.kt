package favorite.addresses.repository

import address.mapper.AddressMapper
import network.result.BaseApiResponse
import org.json.JSONObject
import result.BaseResponse

/**
 * Maps delete responses, which need only the base success and error result.
 */
internal class BaseResponseMapperFunction(private val mapper: AddressMapper) : Function1<BaseResponse<JSONObject>, BaseApiResponse> {
    override fun invoke(result: BaseResponse<JSONObject>): BaseApiResponse {
        return mapper.obtainBaseResponse(result)
    }
}
