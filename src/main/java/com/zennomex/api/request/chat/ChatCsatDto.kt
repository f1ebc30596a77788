/*
 * Carries a satisfaction rating and a not-solved flag, both nullable so that either can be sent
 * alone.
 */
package com.zennomex.api.request.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatCsatDto(
    @Expose
    @SerializedName("rating")
    private val rating: Int?,
    @Expose
    @SerializedName("not_solved")
    private val notSolved: Boolean?
)
