/*
 * Holds the predefined locations and the ppl_group object that Gson parses from JSON, either of
 * which may be null.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.ppl.PplGroupDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PredefinedLocationsResponse(
	@Expose @SerializedName("predefined_locations") val predefinedLocations: List<GeoObjectDto>?,
	@Expose @SerializedName("ppl_group") val pplGroup: PplGroupDto?
)
