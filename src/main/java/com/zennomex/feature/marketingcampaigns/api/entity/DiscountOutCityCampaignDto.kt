/*
 * Holds the title, description, rules link and two onboarding button labels of a discount campaign
 * as read from JSON. Each key is mapped by @SerializedName, and each value is nullable so an
 * absent key leaves null.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DiscountOutCityCampaignDto(
    @Expose
    @SerializedName("code_name")
    override val codeName: String?,
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("description")
    val description: String?,
    @Expose
    @SerializedName("rules_url")
    val rulesUrl: String?,
    @Expose
    @SerializedName("onboarding_button_ok")
    val onboardingButtonOk: String?,
    @Expose
    @SerializedName("onboarding_button_about")
    val onboardingButtonAbout: String?
) : MarketingCampaignDto(codeName)
