/*
 * Driver details attached to a history order, parsed by Gson into nullable strings: id, name, car
 * brand and plate number.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HistoryDriverDto(
        @SerializedName("id")
        @Expose
        val id: String?,
        @SerializedName("name")
        @Expose
        val name: String?,
        @SerializedName("car_brand")
        @Expose
        val carBrand: String?,
        @SerializedName("plate_number")
        @Expose
        val plateNumber: String?
)
