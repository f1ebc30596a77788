package com.zennomex.core.route.domain.entity

/**
 * Перечисление возможных состояний загруженности маршрута.
 */
enum class TrafficLevel {

    /**
     * Свободный поток.
     */
    FREELY,

    /**
     * Замедляется
     */
    SLOWER,

    /**
     * Затрудненный поток.
     */
    CONGESTED,

    /**
     * Заблокировано.
     */
    BLOCKED,

    /**
     * Нет потока
     */
    NONE,
}
