package com.zennomex.api.entities.ws

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Поиск адресов
 */
data class WsSearchAddressRequest(
        /** Идентификатор запроса (поиска) */
        @Expose
        @SerializedName("request_id")
        val requestId: String?,
        /** Поисковый запрос */
        @Expose
        @SerializedName("query")
        val query: String,
        /** нужно ли уточнение адреса */
        @Expose
        @SerializedName("refine")
        val refine: Boolean,

        /** цель запроса пользователя - pickup или dropoff */
        @Expose
        @SerializedName("target")
        val target: String?,

        /** широта pickup */
        @Expose
        @SerializedName("pickup_lat")
        val pickupLat: Double?,

        /** долгота pickup */
        @Expose
        @SerializedName("pickup_lon")
        val pickupLon: Double?,

        /** широта dropoff */
        @Expose
        @SerializedName("dropoff_lat")
        val dropOffLat: Double?,

        /** долгота dropoff */
        @Expose
        @SerializedName("dropoff_lon")
        val dropOffLon: Double?
)
