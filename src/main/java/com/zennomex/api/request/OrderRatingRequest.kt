/*
 * Gson body for the orderrating call: order id, numeric rating, a list of reasons and an integer
 * support flag.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * ratingReasons is sent as a JSON array under the comment key, and supportRequired as a number
 * rather than a boolean.
 */
data class OrderRatingRequest(
    @SerializedName("IdOrder")
    @Expose
    val orderId: String,
    @SerializedName("rating")
    @Expose
    val rating: Int,
    @SerializedName("comment")
    @Expose
    val ratingReasons: List<String>,
    @SerializedName("support_required")
    @Expose
    val supportRequired: Int
) : ApiRequest("orderrating")
