package com.zennomex.core.route.domain.entity

/**
 * Сущность маршрута.
 */
data class RouteEntity(

    /**
     * Шаги поездки по маршруту.
     */
    val routeSteps: List<RouteStepEntity>,
) {

    /**
     * The shared empty route has no steps, so code reading it must handle an empty routeSteps
     * list.
     */
    companion object {

        /**
         * Пустой маршрут.
         */
        val EMPTY_ROUTE = RouteEntity(
            emptyList()
        )
    }
}
