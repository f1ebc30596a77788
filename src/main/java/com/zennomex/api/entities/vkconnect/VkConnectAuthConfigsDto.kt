/*
 * Carries VK Connect client credentials and terms-of-usage and privacy-policy values, mapped from
 * snake_case JSON keys.
 */
package com.zennomex.api.entities.vkconnect

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All four fields are nullable, so a key missing from the JSON yields null.
 */
data class VkConnectAuthConfigsDto(
        @Expose @SerializedName("client_id")
        val clientId: String?,
        @Expose @SerializedName("client_secret")
        val clientSecret: String?,
        @Expose @SerializedName("terms_of_usage")
        val termsOfUsage: String?,
        @Expose @SerializedName("privacy_policy")
        val privacyPolicy: String?
)
