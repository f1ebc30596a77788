/*
 * Tariff description read by Gson, where every field, including the details list, is nullable, so
 * a missing key leaves null. Price and capacity arrive as strings, not numbers.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffInfo(
        @Expose
        @SerializedName("name")
        val name: String?,

        @Expose
        @SerializedName("price")
        val price: String?,

        @Expose
        @SerializedName("car_models")
        val carModels: String?,

        @Expose
        @SerializedName("car_capacity")
        val carCapacity: String?,

        @Expose
        @SerializedName("link")
        val link: String?,

        @Expose
        @SerializedName("details")
        val details: List<ExtendedTariffDetail>?
)
