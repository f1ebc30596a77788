package app.analytics

/**
 * Null counts as false, so null, false → "0" and true → "1".
 */
private fun Boolean?.toFlag(): String = if (this == true) "1" else "0"

internal fun Boolean?.toFlagString() = toFlag()
