package com.zennomex.api.entities

import com.zennomex.core.route.data.dto.RouteDto
import com.zennomex.core.route.data.dto.RouteIntermediatePointDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * DTO ответа для получения данных водителей на маршруте
 * @property route данные маршрута
 * @property intermediatePoints данные точек промежуточной остановки
 */
data class DriverRouteData(
    @SerializedName("route")
    @Expose
    val route: RouteDto?,
    @SerializedName("points")
    @Expose
    val intermediatePoints: List<RouteIntermediatePointDto>?
) : BaseResponse()
