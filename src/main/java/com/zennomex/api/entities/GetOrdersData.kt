/*
 * Gson response that adds a list of BaseOrderInfo orders and an integer "is_last" flag to the
 * fields of BaseResponse.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetOrdersData(
    @Expose
    @SerializedName("orders")
    val orders: List<BaseOrderInfo>,
    @Expose
    @SerializedName("is_last")
    val isLast: Int
) : BaseResponse() {
    /**
     * The string of BaseResponse is appended here, because the generated data-class toString would
     * leave those fields out.
     */
    override fun toString(): String {
        return "GetOrdersData(orders=$orders, isLast=$isLast) " + super.toString()
    }
}
