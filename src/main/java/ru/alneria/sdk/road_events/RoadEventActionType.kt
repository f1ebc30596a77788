package ru.alneria.sdk.road_events

/**
 * Тип реакции на [RoadEvent] с целью обновления и прогнозирования
 */
enum class RoadEventActionType {
    /**
     * Поставить лайк
     */
    LIKE,

    /**
     * Поставить дизлайк
     */
    DISLIKE,

    /**
     * Подтверждение актуальности [RoadEvent]
     */
    CONFIRMATION,

    /**
     * Утверждение о неактуальности [RoadEvent]
     */
    DISPROOF,

    ;

    /**
     * The value is the declaration position, LIKE 0 through DISPROOF 3; adding or reordering
     * entries shifts these numbers.
     */
    val value: Int get() = ordinal

    companion object
}
