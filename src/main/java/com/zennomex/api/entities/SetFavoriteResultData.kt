package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.zennomex.core.util.IntUtils as Disposables
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Результат установки избранного
 */
data class SetFavoriteResultData(
    @SerializedName("result")
    @Expose
    var result: Int,
    @SerializedName("id_favorite")
    @Expose
    var favoriteId: String
): BaseResponse() {

    /**
     * Computed on every read from the raw result code, so a changed result is reflected at once.
     */
    val isSuccessful: Boolean
        get() = Disposables.isSuccess(result)

    /**
     * Lists only this class's own fields; nothing from BaseResponse is included.
     */
    override fun toString(): String {
        return "SetFavoriteResultData(result=$result, favoriteId=$favoriteId)"
    }

}
