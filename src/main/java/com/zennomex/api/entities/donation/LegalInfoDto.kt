package com.zennomex.api.entities.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A DTO class that represents legal info
 *
 * @param links List of links
 */
data class LegalInfoDto(
    @SerializedName("links")
    @Expose
    val links: List<LegalInfoLinkDto>?
)
