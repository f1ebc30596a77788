/*
 * JSON body pairing an order id with latitude, longitude and integer accuracy, plus an enable
 * flag, sent as a plain object without extending ApiRequest.
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FollowMeRequest(
    @SerializedName("id_order")
    @Expose
    val orderId: String,
    @SerializedName("latitude")
    @Expose
    val latitude: Double,
    @SerializedName("longitude")
    @Expose
    val longitude: Double,
    @SerializedName("accuracy")
    @Expose
    val accuracy: Int,
    @SerializedName("enable")
    @Expose
    val enable: Boolean
)
