/*
 * Gson-mapped Google Pay details for a client: whether to show onboarding, and its optional
 * description text.
 */
package com.zennomex.client.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientGooglePayInfoDto(
    @SerializedName("is_show_onboarding") @Expose val isNeedShowOnboarding: Boolean,
    @SerializedName("description") @Expose var onboardingDescription: String?
)
