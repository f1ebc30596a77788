/*
 * Gson-mapped payload for a loyalty level boost campaign. It carries onboarding texts, button
 * labels and a profile rules title and link, all nullable and read from snake_case JSON keys.
 * codeName is also handed to the shared campaign base.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode and copy cover all seven fields.
 */
data class BoostLevelLoyaltyCampaignDto(
    @Expose
    @SerializedName("code_name")
    override val codeName: String?,
    @Expose
    @SerializedName("onboarding_title")
    val onboardingTitle: String?,
    @Expose
    @SerializedName("onboarding_subtitle")
    val onboardingSubtitle: String?,
    @Expose
    @SerializedName("onboarding_check_level_button_title")
    val onboardingCheckLevelTitle: String?,
    @Expose
    @SerializedName("onboarding_close_button_title")
    val onboardingCloseButtonTitle: String?,
    @Expose
    @SerializedName("profile_rules_title")
    val profileRulesTitle: String?,
    @Expose
    @SerializedName("profile_rules_url")
    val profileRulesUrl: String?
) : MarketingCampaignDto(codeName)
