/*
 * Address of one point of a history order, parsed by Gson from JSON with snake_case keys.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and has no default, so Gson leaves any key missing from the JSON as
 * null; address_type maps to addressTypeMenu, and entrance is text while terminal is a number.
 */
data class HistoryAddressDto(
        @SerializedName("address")
        @Expose
        val address: String?,
        @SerializedName("latitude")
        @Expose
        val latitude: Double?,
        @SerializedName("longitude")
        @Expose
        val longitude: Double?,
        @SerializedName("landmark_id")
        @Expose
        val landmarkId: Int?,
        @SerializedName("address_id")
        @Expose
        val addressId: Int?,
        @SerializedName("address_type")
        @Expose
        val addressTypeMenu: Int?,
        @SerializedName("terminal")
        @Expose
        val terminal: Int?,
        @SerializedName("entrance")
        @Expose
        val entrance: String?)
