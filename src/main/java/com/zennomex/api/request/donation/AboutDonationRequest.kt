package com.zennomex.api.request.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Donation info request.
 *
 * @param orderId id of the order to get donation info about
 */
data class AboutDonationRequest(
    @Expose
    @SerializedName("id_order")
    val orderId: String?
)
