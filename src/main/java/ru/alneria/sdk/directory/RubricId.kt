/*
 * Wraps a Long rubric identifier that defaults to 0 and compares by value.
 */
package ru.alneria.sdk.directory

data class RubricId(val value: Long = 0) {
    companion object
}
