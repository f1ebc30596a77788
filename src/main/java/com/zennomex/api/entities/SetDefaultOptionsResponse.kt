package com.zennomex.api.entities

import com.zennomex.core.network.FlushLogsResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetDefaultOptionsResponse(

    @SerializedName("result")
    @Expose
    val result: Int

): FlushLogsResponse() {

    /**
     * Appends the base class string so that fields inherited from FlushLogsResponse also show up
     * in logs.
     */
    override fun toString(): String {
        return "SetDefaultOptionsResponse(result=$result) ${super.toString()}"
    }

}
