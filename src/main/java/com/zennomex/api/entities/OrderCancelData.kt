/*
 * Response model that adds a nullable result string to BaseResponse; its toString prints that
 * field and then appends the base class's own text.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderCancelData(
    @Expose @SerializedName("result")
    val result: String?
) : BaseResponse() {

    override fun toString(): String =
        "OrderCancelData(result=$result) ${super.toString()}"
}
