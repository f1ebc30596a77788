/*
 * Gson model for the result of setting a favorite, extending BaseResponse, where success is judged
 * from the integer result code through IntUtils.isSuccess.
 */
package com.zennomex.feature.address.favorites.api.entity

import com.zennomex.network.response.BaseResponse
import com.zennomex.core.util.IntUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetFavoriteResultData(
    @field:Expose
    @SerializedName("result")
    var result: Int,
    @field:Expose
    @SerializedName("id_favorite")
    var favoriteId: String,
    @field:Expose
    @SerializedName("disabled_to_change")
    var disabledToChange: Boolean?
) : BaseResponse() {

    /**
     * Computed again on every read, so it follows any later change to the mutable result.
     */
    val isSuccessful: Boolean
        get() = IntUtils.isSuccess(result)
}
