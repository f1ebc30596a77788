package ru.alneria.sdk.traffic

/**
 * Состояние [TrafficScore].
 */
enum class TrafficScoreState (val value: Int) {
    /**
     * Ожидается ответ.
     */
    PENDING(0),
    /**
     * Ответ и значение валидны.
     */
    VALID(1),
    /**
     * Значение устарело.
     */
    EXPIRED(2);

    companion object
}
