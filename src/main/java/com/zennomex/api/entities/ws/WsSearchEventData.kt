package com.zennomex.api.entities.ws

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * event is always "pick". geoObjectJson stays raw JSON, parsed later if at all. target, position,
 * screenName, actionsCount and timeElapsed are non-null Kotlin types, but Gson can still leave
 * them null or zero when keys are missing, since it skips Kotlin null checks.
 */
data class WsSearchEventData(
        /** Поисковый запрос */
        @Expose @SerializedName("query")
        val query: String,
        /** Опциональный GeoObject */
        @Expose @SerializedName("geo_response")
        val geoObjectJson: JsonObject?,
        /** Адрес */
        @Expose @SerializedName("formatted_address")
        val formattedAddress: String?,
        /** Название источника */
        @Expose @SerializedName("source_name")
        val sourceName: String?,
        /** ID места в источнике */
        @Expose @SerializedName("source_place_id")
        val sourcePlaceId: String?,
        /** цель запроса пользователя - pickup или dropoff */
        @Expose @SerializedName("target")
        val target: String,
        /** номер позиции */
        @Expose @SerializedName("position_number")
        val position: Int,
        /** Название экрана */
        @Expose @SerializedName("screen")
        val screenName: String,
        /** Количество действий */
        @Expose @SerializedName("actions_count")
        val actionsCount: Long,
        /** Прошедшее время */
        @Expose @SerializedName("time_elapsed")
        val timeElapsed: Long
) : WsEventData("pick")
