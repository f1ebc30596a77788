/*
 * Describes one log entry for Gson: message, level, type and timestamps, along with app, device,
 * session, carrier, permission and location context. Each property is bound to a snake_case JSON
 * key.
 */
package com.zennomex.api.entities

import com.zennomex.logging.b.LogRecord
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only type is a var, so it alone can be changed after construction. The extras map is written
 * under the key "context". The nullable fields, such as location and sessionId, are left out of
 * the JSON when null, which is Gson's default unless serializeNulls is enabled.
 */
data class LogItem(
    @SerializedName("app_version") @Expose val appVersion: String?,
    @SerializedName("android_id") @Expose val androidId: String?,
    @SerializedName("level") @Expose val level: Int,
    @SerializedName("location") @Expose val location: LogItemLocation?,
    @SerializedName("message") @Expose val message: String,
    @SerializedName("session_id") @Expose val sessionId: String?,
    @SerializedName("timestamp") @Expose val timestamp: Long,
    @SerializedName("type") @Expose var type: LogRecord.Type,
    @SerializedName("event_sequence_number") @Expose val eventSequenceNumber: Int?,
    @SerializedName("device_time") @Expose val deviceTime: String,
    @SerializedName("auth_token") @Expose val authToken: String?,
    @SerializedName("user_id") @Expose val userId: String?,
    @SerializedName("os_version") @Expose val osVersion: String?,
    @SerializedName("os_language") @Expose val osLanguage: String?,
    @SerializedName("app_language") @Expose val appLanguage: String?,
    @SerializedName("carrier_name") @Expose val carrierName: String?,
    @SerializedName("carrier_codes") @Expose val carrierCodes: String?,
    @SerializedName("locations_enabled") @Expose val locationEnabled: Boolean,
    @SerializedName("locations_enabled_providers") @Expose val enabledLocationProviders: List<String>?,
    @SerializedName("notifications_enabled") @Expose val notificationsEnabled: Boolean,
    @SerializedName("context") @Expose val extras: Map<String, String>?
)
