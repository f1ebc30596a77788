/*
 * Discount campaign payload with the same six JSON keys as DiscountOutCityCampaignDto. The two are
 * distinct data classes, so equals between an instance of each is always false even when every
 * field matches.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LongWaitDiscountCampaignDto(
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
