/*
 * Key given by an asset path; KeySource stores it as variant 0.
 */
package ru.alneria.sdk

data class KeyFromAsset(
    /** Путь */
    val path: String
) {
    companion object ;
}
