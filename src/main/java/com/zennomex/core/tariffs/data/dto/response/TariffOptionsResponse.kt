/*
 * Wraps a list of tariff options and a timestamp in a BaseResponse subclass that Gson fills.
 */
package com.zennomex.core.tariffs.data.dto.response

import com.zennomex.core.tariffs.data.dto.TariffOptionDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * items may be null when the key is missing, while timestamp is typed as a non-null Long.
 */
data class TariffOptionsResponse(
    @Expose @SerializedName("items") val items: List<TariffOptionDto>?,
    @Expose @SerializedName("timestamp") val timestamp: Long
) : BaseResponse()
