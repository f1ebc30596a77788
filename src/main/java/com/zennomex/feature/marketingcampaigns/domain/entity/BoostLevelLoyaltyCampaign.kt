/*
 * Parcelable domain model of a loyalty campaign with onboarding texts and a profile rules link;
 * unlike the DTOs, every property is a non-null String.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BoostLevelLoyaltyCampaign(
    override val codeName: String,
    val onboardingTitle: String,
    val onboardingSubtitle: String,
    val onboardingCheckLevelTitle: String,
    val onboardingCloseButtonTitle: String,
    val profileRulesTitle: String,
    val profileRulesUrl: String
) : MarketingCampaign(codeName)
