package com.zennomex.api.request.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Enable donations request.
 *
 * @param percent percent to donate
 */
data class SubscribeDonationRequest(
    @Expose
    @SerializedName("percent")
    val percent: Int
)
