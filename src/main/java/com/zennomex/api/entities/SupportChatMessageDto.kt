/*
 * One support chat message read by Gson, where key date maps to timestampSeconds and viewed and
 * byuser stay raw Ints.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SupportChatMessageDto(
    @Expose
    @SerializedName("id")
    val id: Int,

    @Expose
    @SerializedName("comment")
    var comment: String?,

    @Expose
    @SerializedName("date")
    val timestampSeconds: Long,

    @Expose
    @SerializedName("viewed")
    val viewed: Int,

    @Expose
    @SerializedName("user_name")
    val userName: String?,

    @Expose
    @SerializedName("user_photo")
    val userPhoto: String?,

    @Expose
    @SerializedName("byuser")
    var byUser: Int,

    @Expose
    @SerializedName("file_link")
    val fileLink: String?,

    @Expose
    @SerializedName("type")
    val type: String?
)
