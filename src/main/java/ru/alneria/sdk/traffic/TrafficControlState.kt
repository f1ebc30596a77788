package ru.alneria.sdk.traffic

/**
 * Состояние [TrafficControlModel].
 */
data class TrafficControlState (
    /**
     * Видимость кнопки.
     */
    val status: TrafficControlStatus = TrafficControlStatus.HIDDEN,
    /**
     * Балл пробочного маршрута.
     */
    val score: Int?
) {
    companion object
}
