/*
 * Holds a donation recommendation that Gson maps from JSON using each field's serialized name.
 */
package com.zennomex.api.entities.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key description fills bannerDescription, and all four fields are nullable, so absent
 * keys stay null.
 */
data class RecommendDonationResponse(
    @SerializedName("description")
    @Expose
    val bannerDescription: String?,
    @SerializedName("donation")
    @Expose
    val donation: Int?,
    @SerializedName("current_percent")
    @Expose
    val currentPercent: Int?,
    @SerializedName("is_subscription")
    @Expose
    val isSubscription: Boolean?
)
