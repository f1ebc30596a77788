/*
 * Gson-mapped card icon whose type resolves to a drawable through TariffCardIconType, plus two hex
 * strings keyed icon_hex and icon_hex_dark.
 */
package com.zennomex.core.tariffs.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffCardIcon(
    @Expose
    @SerializedName("icon_type")
    val iconType: TariffCardIconType?,
    @Expose
    @SerializedName("icon_hex")
    val iconHex: String?,
    @Expose
    @SerializedName("icon_hex_dark")
    val iconHexDark: String?
)
