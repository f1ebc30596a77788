/*
 * Holds the JSON payload of a single-screen campaign as read by Gson.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key subtitle fills description and accept_button_title fills onboardingButtonOk, so
 * these property names differ from their wire keys.
 */
class ScootersCampaignDto(
    @SerializedName("code_name") @Expose override val codeName: String?,
    @SerializedName("title") @Expose val title: String?,
    @SerializedName("subtitle") @Expose val description: String?,
    @SerializedName("accept_button_title") @Expose val onboardingButtonOk: String?,
    @SerializedName("urent_app_url") @Expose val urentAppUrl: String?

) : MarketingCampaignDto(codeName)
