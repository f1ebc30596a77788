/*
 * Response model adding pricing data to BaseResponse: a list of Price entries, a coefficient, a
 * calculation id, a duration text, a RouteDto, app notifications read from the toasts key and a
 * token gateway id. Every field is nullable except coefficient, which is a plain Float.
 */
package com.zennomex.api.entities

import com.zennomex.core.route.data.dto.RouteDto
import com.zennomex.api.entities.appnotification.AppNotificationDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderPriceDataDto(
    @Expose @SerializedName("prices")
    val prices: List<Price>?,

    @Expose @SerializedName("coefficient")
    val coefficient: Float,

    @Expose @SerializedName("id_calculation")
    val calculationId: String?,

    @Expose @SerializedName("duration_text")
    val durationText: String?,

    @Expose @SerializedName("route")
    val route: RouteDto?,

    @Expose @SerializedName("toasts")
    val appNotifications: List<AppNotificationDto>?,

    @Expose @SerializedName("token_gateway_id")
    val tokenGatewayId: Int?
) : BaseResponse() {

    /**
     * Prints every field except tokenGatewayId, in declaration order, then appends the base
     * class's own toString.
     */
    override fun toString(): String =
        "OrderPriceDataDto(prices=$prices, " +
            "coefficient=$coefficient, " +
            "calculationId=$calculationId, " +
            "durationText=$durationText, " +
            "route=$route, " +
            "appNotifications=$appNotifications) " +
            super.toString()
}
