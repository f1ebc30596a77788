/*
 * Maps order time type strings to OrderTimeType and back: any unrecognised string reads as
 * UNKNOWN, and toRaw returns null for UNKNOWN or any other value, so no string is produced for it.
 */
package com.zennomex.converter

import com.zennomex.api.entities.OrderTimeType
import com.zennomex.core.util.converter.GsonStringConverter

class OrderTimeTypeConverter : GsonStringConverter<OrderTimeType>() {

    override fun fromRaw(typeValue: String): OrderTimeType = when (typeValue) {
        "asap" -> OrderTimeType.ASAP
        "delay" -> OrderTimeType.DELAY
        else -> OrderTimeType.UNKNOWN
    }

    override fun toRaw(typeValue: OrderTimeType): String? = when (typeValue) {
        OrderTimeType.ASAP -> "asap"
        OrderTimeType.DELAY -> "delay"
        else -> null
    }

    companion object
}
