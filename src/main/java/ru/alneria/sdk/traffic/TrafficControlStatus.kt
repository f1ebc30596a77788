package ru.alneria.sdk.traffic

/**
 * Состояние видимости [TrafficControl].
 */
enum class TrafficControlStatus (val value: Int) {
    /**
     * Скрыт.
     */
    HIDDEN(0),
    /**
     * Видимый пробочный слой.
     */
    ENABLED(1),
    /**
     * Невидимый пробочный слой.
     */
    DISABLED(2),
    /**
     * Индикатор загрузки данных о пробках.
     */
    LOADING(3);

    companion object
}
