package com.zennomex.api.request.vkconnect

import com.zennomex.api.request.BaseAuthRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Basic request container for VK authorization via SilentToken integration
 *
 * @param silentToken string that contains silent token to get user's data
 * @param silentUuid string that contains silentUuid to get user's data
 * @param brand string with phone brand (google? apple? lg?)
 * @param model string with phone model
 * @param osVersion string with OS version of the phone
 */
class VkConnectSilentAuthRequest(
    @Expose @SerializedName("silent_token") val silentToken: String,
    @Expose @SerializedName("silent_uuid") val silentUuid: String,
    brand: String,
    model: String,
    osVersion: String
) : BaseAuthRequest(
    brand,
    model,
    osVersion,
    URL
) {

    companion object {
        /**
         * Shares its path with VkConnectAuthRequest, so the two requests are told apart only by
         * their body fields. Changing one path, or a SerializedName here, breaks that split.
         */
        private const val URL = "v2/public/vk/auth"
    }
}
