/*
 * Holds a server response of settings and flags, which Gson reads from JSON into one data class of
 * read-only properties that extends BaseResponse. Each property is bound to its JSON key by
 * @SerializedName, so the Kotlin names can differ from the keys (route_a_progress becomes
 * routeToClientMinUpdateDelay), and only the key strings must stay equal to what the server sends.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CapabilitiesDto(
        @Expose
        @SerializedName("can_edit_order")
        val isCanEditOrder: Boolean,
        @Expose
        @SerializedName("max_destination_count")
        val maxDestinationCount: Int,
        @Expose
        @SerializedName("use_tracker")
        val isUseTracker: Boolean,
        @Expose
        @SerializedName("route_a_progress")
        val routeToClientMinUpdateDelay: Int,
        @Expose
        @SerializedName("route_ow_progress")
        val routeOnWayMinUpdateDelay: Int,
        @Expose
        @SerializedName("show_tariff_new")
        val isNeedShowExtendedTariffDescription: Boolean,
        @Expose
        @SerializedName("is_google_pay_disabled")
        val isGooglePayDisabled: Boolean,
        @Expose
        @SerializedName("wsapp_ping_interval")
        val ordersWsPingInterval: Int?,
        @Expose
        @SerializedName("tracker_ping_interval")
        val trackerWsPingInterval: Int?,
        @Expose
        @SerializedName("follow_me_radius")
        val followMeRadius: Int?,
        @Expose
        @SerializedName("follow_me_accuracy")
        val followMeAccuracy: Int?,
        @Expose
        @SerializedName("follow_me_cooldown")
        val followMeCooldown: Long?,
        @Expose
        @SerializedName("logging_level")
        val loggingLevel: Int?,
        @Expose
        @SerializedName("logging_interval")
        val loggingInterval: Int?,
        @Expose
        @SerializedName("logging_max_messages")
        val loggingMaxMessages: Int?,
        @Expose
        @SerializedName("logging_upload_chunk_size")
        val loggingUploadChunkSize: Int?,
        @Expose
        @SerializedName("logging_gzip_upload_request")
        val loggingGzipUploadRequest: Boolean?,
        @Expose
        @SerializedName("logging_messages_count_upload_threshold")
        val loggingMessagesCountUploadThreshold: Int?,
        @Expose
        @SerializedName("custom_price_label")
        val isCustomPriceLabel: Boolean
) : BaseResponse()
