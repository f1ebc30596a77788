/*
 * Key given by a file path; KeySource stores it as variant 1.
 */
package ru.alneria.sdk

data class KeyFromFile(
    /** Путь */
    val path: String
) {
    companion object ;
}
