/*
 * Requests chat messages with the method "getcomments", given a message id sent as id_comment and
 * an integer sent as after.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ChatGetMessagesRequest(
        @Expose
        @SerializedName("id_comment")
        val messageId: Long,
        @Expose
        @SerializedName("after")
        val after: Int
) : ApiRequest("getcomments")
