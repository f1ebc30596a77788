/*
 * Holds the one nullable url value that Gson maps from the JSON url key.
 */
package com.zennomex.api.entities.taxiforbusiness

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TaxiForBusinessDto(
    @SerializedName("url")
    @Expose
    val url: String?
)
