package favorite.addresses.repository

import address.mapper.AddressMapper
import org.json.JSONObject
import result.BaseResponse
import entity.SaveFavoriteResponse

/**
 * Maps a save or edit response into SaveFavoriteResponse through the shared AddressMapper.
 */
internal class SaveResponseMapperFunction(private val mapper: AddressMapper) : Function1<BaseResponse<JSONObject>, SaveFavoriteResponse> {
    override fun invoke(result: BaseResponse<JSONObject>): SaveFavoriteResponse {
        return mapper.mapSaveResponse(result)
    }
}
