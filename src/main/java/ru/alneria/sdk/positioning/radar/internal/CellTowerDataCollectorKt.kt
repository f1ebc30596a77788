@file:JvmName("CellTowerDataCollectorKt")

package ru.alneria.sdk.positioning.radar.internal

// Returns an empty string instead of throwing when the range is out of bounds
internal fun String.safeSubstring(startIndex: Int, endIndex: Int = length): String {
    // "250".safeSubstring(3) or a negative start gives "", never an exception.
    if (startIndex >= 0 && startIndex < length && startIndex <= endIndex && endIndex <= length) {
        return substring(startIndex, endIndex)
    }
    return ""
}
