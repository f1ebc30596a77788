/*
 * Gson-mapped tariff entry linking a tariff group id to option ids, optional tariff data and a raw
 * tariff type string.
 */
package com.zennomex.core.tariffs.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SupportedTariff(
    @Expose @SerializedName("tariff_group") val tariffGroupId: Int,
    @Expose @SerializedName("options") val tariffOptionsIds: List<Int>,
    @Expose @SerializedName("tariff_data") val tariffData: TariffData?,
    @Expose @SerializedName("tariff_type") val tariffType: String?
) {

    companion object {

        /**
         * tariffType is a plain String, so values other than this one are kept unchanged.
         */
        const val TARIFF_TYPE_FASTEST = "fastest"
    }
}
