/*
 * Wraps the supported tariffs list from the items JSON field on top of BaseResponse; items is
 * nullable, so callers must handle it being absent.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ответ со списком поддерживаемых тарифов
 */
data class SupportedTariffsResponse(
        @SerializedName("items") @Expose val items: List<SupportedTariff>?
) : BaseResponse() {

    /**
     * Prints only items and leaves out the fields inherited from BaseResponse.
     */
    override fun toString() =
            "SupportedTariffsResponse(items=$items)"
}
