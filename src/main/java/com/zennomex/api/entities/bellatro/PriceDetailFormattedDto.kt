/*
 * Gson model holding a price breakdown grouped into display sections; the section list may be
 * absent.
 */
package com.zennomex.api.entities.bellatro

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PriceDetailFormattedDto(
    @Expose
    @SerializedName("sections")
    val sections: List<PriceDetailFormattedSectionDto>?
)
