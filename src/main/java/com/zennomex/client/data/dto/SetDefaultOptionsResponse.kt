/*
 * Response to the default options update, holding the integer result.
 */
package com.zennomex.client.data.dto

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetDefaultOptionsResponse(
    @SerializedName("result")
    @Expose
    val result: Int
) : BaseResponse() {

    /**
     * Adds the parent's own string form after the result.
     */
    override fun toString() = "SetDefaultOptionsResponse(result=$result) ${super.toString()}"
}
