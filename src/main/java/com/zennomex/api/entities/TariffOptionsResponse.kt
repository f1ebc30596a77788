package com.zennomex.api.entities

import com.zennomex.api.entities.tariff.TariffOptionDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only items is nullable; a missing timestamp deserializes as zero. Inherits BaseResponse,
 * whose fields come from the base class.
 */
data class TariffOptionsResponse(
    @Expose @SerializedName("items") val items: List<TariffOptionDto>?,
    @Expose @SerializedName("timestamp") val timestamp: Long
) : BaseResponse()
