/*
 * Gson data holder for a partner's display and install data: names, brand color, icon and logo
 * URLs, Android install URL and two descriptions.
 */
package com.zennomex.api.entities.clientgift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All nine fields are nullable strings, so a partner object with missing keys still maps and
 * leaves those fields null.
 */
data class PartnerDto(
    @Expose
    @SerializedName("id")
    val id: String?,

    @Expose
    @SerializedName("name")
    val name: String?,

    @Expose
    @SerializedName("tech_name")
    val techName: String?,

    @Expose
    @SerializedName("brand_color")
    val brandColor: String?,

    @Expose
    @SerializedName("icon_url")
    val iconUrl: String?,

    @Expose
    @SerializedName("logo_url")
    val logoUrl: String?,

    @Expose
    @SerializedName("install_url_android")
    val installUrlAndroid: String?,

    @Expose
    @SerializedName("partner_description")
    val partnerDescription: String?,

    @Expose
    @SerializedName("offer_description")
    val offerDescription: String?
)
