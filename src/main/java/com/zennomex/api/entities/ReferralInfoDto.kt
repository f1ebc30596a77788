/*
 * Referral details read by Gson: titles, long, short and share descriptions, and an invitation
 * code, plus whatever fields BaseResponse declares.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReferralInfoDto(
        @Expose
        @SerializedName("title")
        val title: String,

        @Expose
        @SerializedName("card_title")
        val cardTitle: String?,

        @Expose
        @SerializedName("full_description")
        val fullDescription: String,

        @Expose
        @SerializedName("short_description")
        val shortDescription: String,

        @Expose
        @SerializedName("share_description")
        val shareDescription: String,

        @Expose
        @SerializedName("invitation_code")
        val invitationCode: String

) : BaseResponse()
