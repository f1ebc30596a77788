/*
 * Kinds of history entries a page request can filter by, each with an integer code.
 */
package ru.alneria.sdk.directory

enum class SearchHistoryFilter(
    val value: Int
) {
    NONE(
        0
    ),
    OBJECT(
        1
    ),
    SEARCH_QUERY(
        2
    );

    companion object
}
