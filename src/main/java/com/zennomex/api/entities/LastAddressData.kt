/*
 * Gson model for the JSON "addresses" field, a list of GeoObjectDto entries.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LastAddressData(
    @SerializedName("addresses") @Expose val addresses: List<GeoObjectDto>
)
