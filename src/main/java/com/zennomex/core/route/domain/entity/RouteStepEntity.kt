package com.zennomex.core.route.domain.entity

import tgf.core.common.map.LatLng

/**
 * Сущность шага поездки по маршруту.
 */
data class RouteStepEntity(

    /**
     * Точки на карте(для рисования маршрута).
     */
    val points: List<LatLng>,

    /**
     * Уровень загруженности дороги.
     */
    val trafficLevel: TrafficLevel,
)
