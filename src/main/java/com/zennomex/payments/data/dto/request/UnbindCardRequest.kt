/*
 * Request named "unbindcard", sending the card identifier under the JSON key id.
 */
package com.zennomex.payments.data.dto.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnbindCardRequest(
    @Expose
    @SerializedName("id")
    val cardId: String
) : ApiRequest("unbindcard")
