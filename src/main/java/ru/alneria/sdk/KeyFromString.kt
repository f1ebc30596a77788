/*
 * Key given as its contents in a string; KeySource stores it as variant 2.
 */
package ru.alneria.sdk

data class KeyFromString(
    /** Данные */
    val contents: String
) {
    companion object ;
}
