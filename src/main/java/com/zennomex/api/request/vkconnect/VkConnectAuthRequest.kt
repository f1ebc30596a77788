package com.zennomex.api.request.vkconnect

import com.zennomex.api.request.BaseAuthRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Basic request to send access token that contains user's data from VK
 *
 * @param accessToken string that contains access_token generated in VK
 * @param userId string that contains user id in VK
 * @param brand string with phone brand (google? apple? lg?)
 * @param model string with phone model
 * @param osVersion string with OS version of the phone
 */
class VkConnectAuthRequest(
    @Expose @SerializedName("access_token") val accessToken: String,
    @Expose @SerializedName("user_id") val userId: String,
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
         * The same path as VkConnectSilentAuthRequest. Only the body differs: this one sends
         * access_token and user_id, the other sends silent_token and silent_uuid.
         */
        private const val URL = "v2/public/vk/auth"
    }
}
