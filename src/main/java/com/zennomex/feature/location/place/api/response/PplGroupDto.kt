/*
 * Gson-mapped DTO for one place group: title, subtitle, location, a raw geo-object JSON and a
 * group type. Groups nest through pplGroups, so one group can carry a whole tree. Every field is
 * nullable.
 */
package com.zennomex.feature.location.place.api.response

import com.zennomex.api.entities.LocationEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement

data class PplGroupDto(
    @SerializedName("title")
    @Expose
    val title: String?,
    @SerializedName("subtitle")
    @Expose
    val subTitle: String?,
    @SerializedName("location")
    @Expose
    val location: LocationEntity?,
    @SerializedName("geo_object")
    @Expose
    val geoObjectJson: JsonElement?,
    @SerializedName("ppl_groups_type")
    @Expose
    val pplGroupsType: PplType?,
    @SerializedName("ppl_groups")
    @Expose
    val pplGroups: List<PplGroupDto>?
)
