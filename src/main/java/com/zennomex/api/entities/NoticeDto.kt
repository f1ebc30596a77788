/*
 * Gson model of a notice with id, message, type and a payload read from the data key; every field
 * is nullable with a null default, so it can be built without arguments.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NoticeDto(
    @Expose @SerializedName("id")
    val id: Int? = null,

    @Expose @SerializedName("message")
    val message: String? = null,

    @Expose @SerializedName("type")
    val type: String? = null,

    @Expose @SerializedName("data")
    val payloadData: DiscountNoticePayloadDataDto? = null
)
