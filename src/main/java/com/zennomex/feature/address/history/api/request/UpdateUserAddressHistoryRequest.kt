package com.zennomex.feature.address.history.api.request

import com.zennomex.api.entities.LocationEntity
import com.zennomex.data.request.ApiRequest
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Сохранение проложенного адреса
 */
data class UpdateUserAddressHistoryRequest(
    @Expose
    @SerializedName("location")
    val location: LocationEntity,

    @Expose
    @SerializedName("user_location")
    val userLocation: LocationEntity?,

    @Expose
    @SerializedName("position_number")
    val position: Int,

    @Expose
    @SerializedName("geo_response")
    val geoObjectJson: JsonElement?,

    @Expose
    @SerializedName("address")
    val address: String,

    @Expose
    @SerializedName("point_source")
    val pointSource: String,

    @Expose
    @SerializedName("screen_name")
    val screenName: String,

    @Expose
    @SerializedName("actions_count")
    val actionsCount: Long,

    @Expose
    @SerializedName("time_elapsed")
    val timeElapsed: Long,

    @Expose
    @SerializedName("suggest_type")
    val suggestType: Int?
) : ApiRequest("useraddresshistory")
