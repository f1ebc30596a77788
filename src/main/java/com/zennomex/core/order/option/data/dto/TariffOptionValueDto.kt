/*
 * Gson DTO for one tariff option value: a nullable numeric id and a nullable string value.
 */
package com.zennomex.core.order.option.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffOptionValueDto(
    @Expose
    @SerializedName("id")
    val id: Int?,
    @Expose
    @SerializedName("value")
    val value: String?
)
