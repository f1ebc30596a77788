package com.zennomex.core.util

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Reading of optional fields of a JSON object: a field that is missing or JSON null reads as null.
 */
private fun JsonObject.field(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }

fun JsonObject.getString(key: String): String? = field(key)?.asString

fun JsonObject.getInt(key: String): Int? = field(key)?.asInt

fun JsonObject.getDouble(key: String): Double? = field(key)?.asDouble

fun JsonObject.getBoolean(key: String): Boolean? = field(key)?.asBoolean

/** A list of ranges, each one an array of ints (e.g. [[0, 4], [7, 9]]). */
fun JsonObject.getIntRanges(key: String): List<List<Int>>? =
    field(key)?.asJsonArray?.map { range -> range.asJsonArray.map { it.asInt } }
