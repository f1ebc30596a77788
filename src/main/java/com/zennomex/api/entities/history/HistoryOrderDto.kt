/*
 * One past order as parsed by Gson, with a single track string; pickup, dropoff and waypoint
 * addresses use HistoryAddressDto, and options use HistoryOptionDto.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-arg constructor, and the class is
 * open to subclassing; elements of waypoints and options may also be null.
 */
open class HistoryOrderDto(
    @SerializedName("id")
    @Expose
    val id: String? = null,
    @SerializedName("order_type")
    @Expose
    val type: String? = null,
    @SerializedName("pickup")
    @Expose
    val pickUpAddress: HistoryAddressDto? = null,
    @SerializedName("dropoff")
    @Expose
    val dropOffAddress: HistoryAddressDto? = null,
    @SerializedName("waypoints")
    @Expose
    val waypoints: List<HistoryAddressDto?>? = null,
    @SerializedName("track")
    @Expose
    val trackHistory: String? = null,
    @SerializedName("comment")
    @Expose
    val comment: String? = null,
    @SerializedName("tariff_group")
    @Expose
    val tariffGroupId: Int? = null,
    @SerializedName("options")
    @Expose
    val options: List<HistoryOptionDto?>? = null)
