/*
 * Describes a promo code's details as Gson-mapped display texts, links and a list of conditions,
 * with every value optional and kept as received.
 */
package com.zennomex.api.entities.promocodelist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Property ridesCount reads the rides_count_text key; the end date and discount also arrive as
 * text, and a missing conditions key yields null, not an empty list.
 */
data class PromoCodeDetailsDto(
    @Expose
    @SerializedName("tag")
    val tag: String? = null,
    @Expose
    @SerializedName("discount")
    val discount: String? = null,
    @Expose
    @SerializedName("short_description")
    val shortDescription: String? = null,
    @Expose
    @SerializedName("end_date_text")
    val endDateText: String? = null,
    @Expose
    @SerializedName("rides_count_text")
    val ridesCount: String? = null,
    @Expose
    @SerializedName("header_image_url")
    val headerImageUrl: String? = null,
    @Expose
    @SerializedName("action_text")
    val actionText: String? = null,
    @Expose
    @SerializedName("action_url")
    val actionUrl: String? = null,
    @Expose
    @SerializedName("long_description")
    val longDescription: String? = null,
    @Expose
    @SerializedName("conditions")
    val conditions: List<PromoCodeConditionsDto>? = null
)
