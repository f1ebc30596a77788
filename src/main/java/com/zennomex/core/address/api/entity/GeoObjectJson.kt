package com.zennomex.core.address.api.entity

import com.google.gson.JsonElement

/**
 * Заменяет JSON null на обычный null.
 */
fun JsonElement?.processJsonNull(): JsonElement? = if (this == null || this.isJsonNull) null else this
