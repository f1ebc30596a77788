/*
 * Describes one donation choice by percent and amount, plus a selected flag; any of the three may
 * be null.
 */
package com.zennomex.api.entities.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DonationValueDto(
    @Expose
    @SerializedName("percent")
    val percent: Int?,

    @Expose
    @SerializedName("amount")
    val amount: Int?,

    @Expose
    @SerializedName("selected")
    val isSelected: Boolean?
)
