package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetDefaultOptionsResponse(

    @SerializedName("result")
    @Expose
    val result: Int

): BaseResponse() {

    /**
     * Appends the base class string so that fields inherited from BaseResponse also show up
     * in logs.
     */
    override fun toString(): String {
        return "SetDefaultOptionsResponse(result=$result) ${super.toString()}"
    }

}
