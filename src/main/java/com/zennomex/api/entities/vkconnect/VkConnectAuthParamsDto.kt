/*
 * Wraps the VK Connect auth configs read from the "vk_connect_params" key; the wrapped value
 * itself may be null.
 */
package com.zennomex.api.entities.vkconnect

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VkConnectAuthParamsDto(
        @Expose @SerializedName("vk_connect_params")
        val vkConnectAuthConfigs: VkConnectAuthConfigsDto?
)
