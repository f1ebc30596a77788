package ru.alneria.sdk.traffic

/**
 * Последнее известное значение пробочного маршрута.
 */
data class TrafficScore (
    /**
     * Состояние значения.
     */
    val state: TrafficScoreState = TrafficScoreState.PENDING,
    /**
     * значение балла пробочного маршрута.
     */
    val value: Int?
) {
    companion object
}
