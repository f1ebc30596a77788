package com.zennomex.entity

/**
 * Part of an active order that the client may still change (see UpdatableOrderOptionConverter).
 */
enum class UpdatableOption {
    ROUTE,
    ENTRANCE,
    PAYMENT,
    UNKNOWN
}
