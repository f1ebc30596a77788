/*
 * Gson-serialized body that carries an order id under the key id_order.
 */
package com.zennomex.api.request.tips

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecommendTipsRequest(
    @Expose @SerializedName("id_order") val orderId: String
)
