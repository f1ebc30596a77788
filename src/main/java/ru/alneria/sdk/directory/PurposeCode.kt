/*
 * Wraps a Long code that defaults to 0 and compares by value.
 */
package ru.alneria.sdk.directory

data class PurposeCode(val value: Long = 0) {
    companion object
}
