package com.zennomex.api.entities

import com.zennomex.api.entities.ppl.PplGroupDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds a reverse geocoding reply parsed from JSON. The current location and preferred type are
 * declared non-null, while magnetic, predefined locations and ppl_group may be null.
 */
data class ReverseGeocodeResponse(
    @Expose @SerializedName("current") val current: GeoObjectDto,
    @Expose @SerializedName("magnetic") val magnetic: GeoObjectDto?,
    @Expose @SerializedName("preferred") val preferred: WsAddressPreferredType,
    @Expose @SerializedName("predefined_locations") val predefinedLocations: List<GeoObjectDto>?,
    @Expose @SerializedName("ppl_group") val pplGroup: PplGroupDto?
)
