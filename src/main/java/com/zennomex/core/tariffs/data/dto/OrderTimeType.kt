/*
 * Enumerates three order timing kinds, ASAP, DELAY and UNKNOWN, with no data attached.
 */
package com.zennomex.core.tariffs.data.dto

enum class OrderTimeType {
    ASAP, DELAY, UNKNOWN
}
