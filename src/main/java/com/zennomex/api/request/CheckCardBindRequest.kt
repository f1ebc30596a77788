/*
 * Request for the checkCardBind call, sending the bind_idhash string, which is non-null and fixed
 * at construction.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckCardBindRequest(@Expose @SerializedName(value = "bind_idhash") val bindIdHash: String) : ApiRequest("checkCardBind")
