/*
 * Describes one pay-service entry in JSON, with a type, an optional order id and an integer
 * amount.
 */
package com.zennomex.api.entities.payservice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PayServiceItem(
    @Expose
    @SerializedName("type")
    val type: String,

    @Expose
    @SerializedName("order_id")
    val orderId: String?,

    @Expose
    @SerializedName("amount")
    val amount: Int
)
