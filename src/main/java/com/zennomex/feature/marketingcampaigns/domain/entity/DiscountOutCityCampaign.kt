/*
 * Parcelable domain model of a campaign with onboarding text, two button labels and a rules link,
 * all non-null.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiscountOutCityCampaign(
    override val codeName: String,
    val title: String,
    val description: String,
    val rulesUrl: String,
    val onboardingButtonOk: String,
    val onboardingButtonAbout: String
) : MarketingCampaign(codeName)
