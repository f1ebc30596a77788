/*
 * One destination's address from JSON: coordinates as strings plus landmark, source, type, id,
 * text, terminal and comment under capitalized keys.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude arrive as strings and must be parsed before numeric use; JSON key
 * Terminal lands in terminalId.
 */
data class DestinationAddressDto(
    @Expose
    @SerializedName("latitude")
    val latitude: String?,

    @Expose
    @SerializedName("longitude")
    val longitude: String?,

    @Expose
    @SerializedName("Landmark")
    val landmark: String?,

    @Expose
    @SerializedName("AddressSource")
    val addressSource: Int?,

    @Expose
    @SerializedName("AddrTypeMenu")
    val addressTypeMenu: String?,

    @Expose
    @SerializedName("AddressId")
    val addressId: Int?,

    @Expose
    @SerializedName("AddressText")
    val addressText: String?,

    @Expose
    @SerializedName("Terminal")
    val terminalId: Int?,

    @Expose
    @SerializedName("Comment")
    val comment: String?
)
