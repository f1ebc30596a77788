/*
 * Adapts a Converter between Int and T to Gson, so T is read from a JSON number and written back
 * as one. A null from toRaw becomes JSON null; an element that Gson cannot read as an int makes
 * deserialize throw.
 */
package com.zennomex.core.util.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

abstract class GsonIntConverter<T : Any> : Converter<Int, T>, JsonDeserializer<T>, JsonSerializer<T> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T {
        return fromRaw(json.asInt)
    }

    override fun serialize(src: T, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val number = toRaw(src)
        return if (number == null) JsonNull.INSTANCE else JsonPrimitive(number)
    }
}
