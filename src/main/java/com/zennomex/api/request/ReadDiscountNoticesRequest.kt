/*
 * Sends a nullable list of NoticeRequest items under "notices"; the null default lets the
 * constructor be called with no arguments.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReadDiscountNoticesRequest(
    @Expose @SerializedName("notices") val notices: List<NoticeRequest>? = null
): ApiRequest("setReadDiscountNotices")
