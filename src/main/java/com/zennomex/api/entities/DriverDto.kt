/*
 * Gson model of one driver on the map. Coordinates come as strings under the short keys lt and ln,
 * alongside heading, car color and car type.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DriverDto(
    @Expose
    @SerializedName("id")
    val id: String,

    @Expose
    @SerializedName("lt")
    val latitude: String,

    @Expose
    @SerializedName("ln")
    val longitude: String,

    @Expose
    @SerializedName("direction")
    val direction: Int,

    @Expose
    @SerializedName("CarColorCode")
    val carColorCode: String?,

    @Expose
    @SerializedName("car_type")
    val carType: String,
) : BaseResponse() {

    /**
     * Prints every field, followed by the text from BaseResponse's own toString.
     */
    override fun toString(): String {
        return "Driver(id='$id', latitude='$latitude', longitude='$longitude', direction=$direction, " +
            "carColorCode='$carColorCode', carType='$carType') ${super.toString()}"
    }
}
