/*
 * Gson response that carries predefined locations as raw JSON elements, next to an optional
 * place-group tree. Either key may be missing.
 */
package com.zennomex.feature.location.place.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement

data class PredefinedLocationsResponse(
    @SerializedName("predefined_locations")
    @Expose
    val predefinedLocations: List<JsonElement>?,
    @SerializedName("ppl_group")
    @Expose
    val pplGroup: PplGroupDto?
)
