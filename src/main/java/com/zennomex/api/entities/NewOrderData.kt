/*
 * Gson model that adds the order_exist integer to BaseOrderData; its toString appends the base
 * class's own text after its fields.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewOrderData(
    @SerializedName("order_exist") @Expose val orderExist: Int
) : BaseOrderData() {

    override fun toString(): String =
        "NewOrderData(orderExist=$orderExist) ${super.toString()}"
}
