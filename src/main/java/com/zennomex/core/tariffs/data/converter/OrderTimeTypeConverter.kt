/*
 * Maps order time types to and from raw strings: "asap" and "delay" round-trip, any other string
 * reads as UNKNOWN, and UNKNOWN writes out as null rather than as a string.
 */
package com.zennomex.core.tariffs.data.converter

import com.zennomex.core.tariffs.data.dto.OrderTimeType
import com.zennomex.core.util.converter.GsonStringConverter

class OrderTimeTypeConverter : GsonStringConverter<OrderTimeType>() {

    override fun fromRaw(typeValue: String) = when (typeValue) {
        "asap" -> OrderTimeType.ASAP
        "delay" -> OrderTimeType.DELAY
        else -> OrderTimeType.UNKNOWN
    }

    override fun toRaw(typeValue: OrderTimeType) = when (typeValue) {
        OrderTimeType.ASAP -> "asap"
        OrderTimeType.DELAY -> "delay"
        else -> null
    }
}
