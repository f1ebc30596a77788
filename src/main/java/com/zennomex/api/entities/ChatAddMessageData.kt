/*
 * Reply to sending a chat message: a result code and an optional msg, plus BaseResponse fields.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatAddMessageData(
    @Expose
    @SerializedName("result")
    val result: Int,
    @Expose
    @SerializedName("msg")
    val msg: String?
) : BaseResponse() {

    /**
     * Prints result and msg, then BaseResponse's string.
     */
    override fun toString(): String {
        return "ChatAddMessageData(result=$result, msg=$msg) " + super.toString()
    }
}
