/*
 * Holds a nullable debt status code that Gson reads from JSON.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DebtStatusDto(
    @Expose
    @SerializedName("code")
    val code: Int?
)
