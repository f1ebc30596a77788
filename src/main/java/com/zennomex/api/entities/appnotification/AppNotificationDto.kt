/*
 * Describes one in-app notification as Gson reads it from JSON: its text, colours, icon, tap
 * behaviour, timing values, linked order, content, subtype and priority. Every field is nullable,
 * so any key may be absent from the payload.
 */
package com.zennomex.api.entities.appnotification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their JSON keys: type reads androidNotificationType, orderId
 * reads order_id, and lifetimeSeconds, durationSeconds and createdAtUnixTime read lifetime,
 * duration and createdAt.
 */
data class AppNotificationDto(
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("titleColor") val titleColor: String?,
    @Expose @SerializedName("icon") val icon: String?,
    @Expose @SerializedName("iconTintColor") val iconTintColor: String?,
    @Expose @SerializedName("backgroundColor") val backgroundColor: String?,
    @Expose @SerializedName("subtitle") val subtitle: String?,
    @Expose @SerializedName("subtitleColor") val subtitleColor: String?,
    @Expose @SerializedName("androidNotificationType") val type: String?,
    @Expose @SerializedName("tapAction") val tapAction: String?,
    @Expose @SerializedName("isDismissibleByTap") val isDismissibleByTap: Boolean?,
    @Expose @SerializedName("lifetime") val lifetimeSeconds: Long?,
    @Expose @SerializedName("duration") val durationSeconds: Long?,
    @Expose @SerializedName("createdAt") val createdAtUnixTime: Long?,
    @Expose @SerializedName("order_id") val orderId: String?,
    @Expose @SerializedName("content") val content: String?,
    @Expose @SerializedName("subtype") val subtype: String?,
    @Expose @SerializedName("priority") val priority: Int?
)
