package com.zennomex.api.request.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * @param orderId order identifier, for which user is to be recommended to make a donation
 */
data class RecommendDonationRequest(
    @Expose
    @SerializedName("id_order")
    val orderId: String
)
