/*
 * Plain Gson DTO with an optional notice id and type; unlike the other request types here, it
 * extends no ApiRequest.
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NoticeRequest(
    @SerializedName("id")
    @Expose
    val id: Int? = null,

    @SerializedName("type")
    @Expose
    val type: String? = null
)
