/*
 * Gson model for a favorites response that holds a home-feature flag and a list of addresses; both
 * fields are nullable, so missing keys stay null.
 */
package com.zennomex.feature.address.favorites.api.entity

import com.google.gson.AddressDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FavoriteAddressesDto(
        @field:Expose
        @SerializedName("is_home_feature_available")
        val isHomeFeatureEnabled: Boolean?,
        @field:Expose
        @SerializedName("addresses")
        val addresses: List<AddressDto>?
)
