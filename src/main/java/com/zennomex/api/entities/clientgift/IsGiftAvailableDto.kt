/*
 * Gson wrapper for the single "available" flag, which stays null when the key is absent.
 */
package com.zennomex.api.entities.clientgift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IsGiftAvailableDto(
    @Expose
    @SerializedName("available")
    val isGiftAvailable: Boolean?
)
