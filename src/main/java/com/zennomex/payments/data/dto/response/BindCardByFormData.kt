/*
 * Gson response for binding a card by form, carrying the bind hash and the returned link.
 */
package com.zennomex.payments.data.dto.response

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BindCardByFormData(
  @Expose @SerializedName("bind_idhash") var bindIdHash: String,
  @Expose @SerializedName("link") var link: String
) : BaseResponse()
