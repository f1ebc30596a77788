/*
 * Gson response that adds a nullable list of OrderDto, read from "orders", to the fields of
 * BaseResponse.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetOrderInfoData(
    @Expose
    @SerializedName("orders")
    val orders: List<OrderDto>?
) : BaseResponse() {
    /**
     * The generated data-class toString covers only orders, so the base string is appended.
     */
    override fun toString(): String {
        return "GetOrderInfoData(orders=$orders) " + super.toString()
    }
}
