/*
 * Response body holding a bind hash and a link, which Gson fills from the "bind_idhash" and "link"
 * keys.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BindCardByFormData(
        @Expose @SerializedName("bind_idhash") var bindIdHash: String,
        @Expose @SerializedName("link") var link: String) : BaseResponse()
