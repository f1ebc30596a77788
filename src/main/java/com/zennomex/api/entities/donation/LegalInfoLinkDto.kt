package com.zennomex.api.entities.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A DTO class that represents a single link in legal info
 *
 * @param title Link title
 * @param link Link URL
 */
data class LegalInfoLinkDto(
    @SerializedName("title")
    @Expose
    val title: String?,
    @SerializedName("link")
    @Expose
    val link: String?
)
