/*
 * Wraps a nullable payment UUID, sent under the key uuid_payment, in an ApiRequest built with the
 * name get_debt_status.
 */
package com.zennomex.api.request.history

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetDebtStatusRequest(
    @Expose
    @SerializedName("uuid_payment")
    val paymentUUID: String?
) : ApiRequest("get_debt_status")
