/*
 * Gson wrapper around the "cards" JSON array; the list is nullable.
 */
package com.zennomex.payments.data.dto.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardsData(@Expose @SerializedName("cards") val cards: List<CardInfoDto>?)
