/*
 * Lets Gson read and write a type T that is stored as a JSON integer. The mapping between the
 * number and T is left to the subclass's fromRaw and toRaw from ValueConverter.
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

abstract class GsonIntConverter<T : Any> : ValueConverter<Int?, T>, JsonDeserializer<T>, JsonSerializer<T> {

    /**
     * asInt accepts a number or a numeric string such as "12" and gives 12. Anything else throws
     * before fromRaw runs.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): T = fromRaw(json.asInt)

    /**
     * A null from toRaw becomes JsonNull. Any other value becomes a numeric primitive, so toRaw
     * returning 3 writes 3.
     */
    override fun serialize(
        src: T,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = toRaw(src)?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE
}
