/*
 * Works the same way as the integer converter, but for values stored as JSON strings. Gson hands
 * each element's text to fromRaw and writes whatever toRaw returns, with null becoming JsonNull.
 */
package com.zennomex.converter.base

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

abstract class GsonStringConverter<T : Any> : ValueConverter<String, T>, JsonDeserializer<T>, JsonSerializer<T> {

    /**
     * asString also accepts a number primitive and returns its text, so 5 arrives as "5". fromRaw
     * must therefore cope with numeric strings.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): T = fromRaw(json.asString)

    override fun serialize(
        src: T,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = toRaw(src)?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE
}
