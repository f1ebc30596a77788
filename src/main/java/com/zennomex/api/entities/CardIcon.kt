/*
 * Describes a card icon read from JSON by Gson: an IconType plus two hex strings, one under a dark
 * key, all three nullable.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardIcon(
        @Expose
        @SerializedName("icon_type")
        val iconType: IconType?,
        @Expose
        @SerializedName("icon_hex")
        val iconHex: String?,
        @Expose
        @SerializedName("icon_hex_dark")
        val iconHexDark: String?
)
