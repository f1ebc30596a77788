/*
 * Wraps the tariff group list from the items field together with a timestamp, on top of
 * BaseResponse; items is null when the JSON omits it.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.tariff.TariffGroupDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ответ со списком групп тарифов
 */
data class TariffGroupsResponse(
        @SerializedName("items") @Expose val items: List<TariffGroupDto>?,
        @SerializedName("timestamp") @Expose val timestamp: Long

) : BaseResponse() {

    /**
     * Prints items and timestamp only, without the BaseResponse fields.
     */
    override fun toString() =
        "TariffGroupsResponse(items=$items, timestamp=$timestamp)"

}
