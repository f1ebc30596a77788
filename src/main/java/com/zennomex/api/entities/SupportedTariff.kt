/*
 * Holds one supported tariff as Gson reads it: a tariff group id, the ids of its options, and
 * TariffData, which is null when the JSON has no tariff_data.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Поддерживаемый тариф
 */
data class SupportedTariff(
        @SerializedName("tariff_group") @Expose val tariffGroupId: Int,
        @SerializedName("options") @Expose val tariffOptionsIds: List<Int>,
        @SerializedName("tariff_data") @Expose val tariffData: TariffData?
) {

    /**
     * Log output labels tariffOptionsIds as zenveVexIds, so search logs under that name.
     */
    override fun toString() =
        "SupportedTariff(tariffGroupId=$tariffGroupId, zenveVexIds=$tariffOptionsIds, tariffData=$tariffData)"

}
