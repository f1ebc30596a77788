/*
 * Wraps the JSON "cards" array as a nullable list of CardInfoDto entries.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardsData(
        @SerializedName("cards")
        @Expose
        val cards: List<CardInfoDto>?)
