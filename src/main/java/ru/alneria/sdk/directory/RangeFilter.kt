/*
 * Describes a numeric filter by tag, display name, and lower and upper bounds.
 */
package ru.alneria.sdk.directory

data class RangeFilter(
    val tagName: String,
    val displayName: String,
    val minValue: Double,
    val maxValue: Double,
) {
    companion object
}
