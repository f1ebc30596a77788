/*
 * Carries one campaign's title, description, rules link and onboarding button labels from JSON;
 * every field is nullable, so an absent key yields null.
 */
package com.zennomex.api.entities.marketingcampaigns

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * codeName overrides the base property, so reads through a MarketingCampaignDto reference return
 * this class's value.
 */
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
