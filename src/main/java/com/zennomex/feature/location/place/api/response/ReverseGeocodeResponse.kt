/*
 * Gson response for a reverse-geocode lookup: the current and magnetic locations as raw JSON, a
 * typed preferred location, and the same predefined-locations and place-group fields as
 * PredefinedLocationsResponse.
 */
package com.zennomex.feature.location.place.api.response

import com.zennomex.modules.location.data.remote.dto.PreferredLocation
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement

data class ReverseGeocodeResponse(
    @SerializedName("current")
    @Expose
    val current: JsonElement,
    @SerializedName("magnetic")
    @Expose
    val magnetic: JsonElement?,
    @SerializedName("preferred")
    @Expose
    val preferred: PreferredLocation,
    @SerializedName("predefined_locations")
    @Expose
    val predefinedLocations: List<JsonElement>?,
    @SerializedName("ppl_group")
    @Expose
    val pplGroup: PplGroupDto?
)
