package com.zennomex.feature.address.history.api.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Список недавно проложенных адресов
 */
data class LastAddressData(
    @Expose
    @SerializedName("addresses")
    val addresses: List<JsonElement>
)
