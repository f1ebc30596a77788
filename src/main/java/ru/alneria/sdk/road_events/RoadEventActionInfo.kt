package ru.alneria.sdk.road_events

/**
 * Информация об экшене через [RoadEvent]
 */
data class RoadEventActionInfo(
    /**
     * Текущий статус экшена
     */
    val state: RoadEventActionState,
    /**
     * Количество экшенов данного типа
     */
    val count: Int?,
) {

    /**
     * Empty companion that lets extension functions be declared on the type.
     */
    companion object
    
}
