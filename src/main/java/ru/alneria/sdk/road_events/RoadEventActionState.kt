package ru.alneria.sdk.road_events

/**
 * Текущее состояние при взаимодействии с экшеном
 */
enum class RoadEventActionState {
    /**
     * Текущий экшен установлен
     */
    SET,

    /**
     * Текущий экшен не установлен
     */
    NOT_SET,

    ;

    /**
     * The value is the declaration position (SET is 0, NOT_SET is 1), so reordering the entries
     * changes it.
     */
    val value: Int get() = ordinal

    companion object
}
