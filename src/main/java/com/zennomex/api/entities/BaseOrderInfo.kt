/*
 * Order id, read from the IdOrder key, and status, with no titles and no BaseResponse fields.
 */
package com.zennomex.api.entities

import com.zennomex.entity.OrderStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BaseOrderInfo(
    @Expose
    @SerializedName("IdOrder")
    val orderId: String?,
    @Expose
    @SerializedName("status")
    val status: OrderStatus?
)
