/*
 * Request named "checkCardBind", unlike the other lowercase names, sending the bind id hash under
 * bind_idhash.
 */
package com.zennomex.payments.data.dto.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckCardBindRequest(
    @Expose
    @SerializedName("bind_idhash")
    val bindIdHash: String
) : ApiRequest("checkCardBind")
