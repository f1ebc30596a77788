package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Maps a JSON body carrying a boolean "success" key into a value.
 */
data class ResultResponse(@Expose @SerializedName("success") val success: Boolean)
