/*
 * Holds an average rating and a review count, compared by value.
 */
package ru.alneria.sdk.directory

data class Reviews(
    val rating: Float,
    val count: Int,
) {
    companion object
}
