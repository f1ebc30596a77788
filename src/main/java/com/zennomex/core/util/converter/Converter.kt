package com.zennomex.core.util.converter

/**
 * Two-way mapping between a raw value of the API ([R], a string or a number) and a value type [T]; a value with
 * no raw form maps to null.
 */
interface Converter<R, T> {
    fun fromRaw(raw: R): T

    fun toRaw(value: T): R?
}
