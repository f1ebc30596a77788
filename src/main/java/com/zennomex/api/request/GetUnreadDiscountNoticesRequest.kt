/*
 * Gson body for getUnreadDiscountNotices, carrying one nullable flag.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The property named force is sent under the show_actual key.
 */
data class GetUnreadDiscountNoticesRequest(
    @SerializedName("show_actual")
    @Expose
    val force: Boolean?
) : ApiRequest("getUnreadDiscountNotices")
