/*
 * Wraps the nullable "items" list of SupportedTariff on top of BaseResponse, so callers must
 * handle a null list.
 */
package com.zennomex.core.tariffs.data.dto.response

import com.zennomex.core.tariffs.data.dto.SupportedTariff
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SupportedTariffsResponse(
    @Expose @SerializedName("items") val items: List<SupportedTariff>?
) : BaseResponse()
