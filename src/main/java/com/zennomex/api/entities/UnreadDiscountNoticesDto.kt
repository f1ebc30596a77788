/*
 * Gson model holding the list of unread discount notices, or null when absent.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnreadDiscountNoticesDto(
    @Expose @SerializedName("notices") val notices: List<NoticeDto>? = null
)
