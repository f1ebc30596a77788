/*
 * Describes a titled group with an optional location, geo object and type, and nests child groups
 * of the same type as a tree.
 */
package com.zennomex.api.entities.ppl

import com.zennomex.api.entities.GeoObjectDto
import com.zennomex.api.entities.LocationEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * pplGroups may be null at a leaf, so recursion over the tree must stop there.
 */
data class PplGroupDto(

    @Expose
    @SerializedName("title")
    val title: String?,

    @Expose
    @SerializedName("subtitle")
    val subTitle: String?,

    @Expose
    @SerializedName("location")
    val location: LocationEntity?,

    @Expose
    @SerializedName("geo_object")
    val geoObject: GeoObjectDto?,

    @Expose
    @SerializedName("ppl_groups_type")
    val pplGroupsType: PplType?,

    @Expose
    @SerializedName("ppl_groups")
    val pplGroups: List<PplGroupDto>?

)
