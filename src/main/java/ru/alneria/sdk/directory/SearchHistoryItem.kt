/*
 * Holds either a directory object or a search query with info, tagged by a private index of 0 or 1
 * that the public constructors set. The is and as accessors, match, equals and hashCode all read
 * that tag.
 */
package ru.alneria.sdk.directory

class SearchHistoryItem private constructor(
    val value: Any?,
    private val index: Byte
) {
    constructor(
        directoryObject: DirectoryObject
    ) : this(
        directoryObject,
        0
    )

    constructor(
        searchQuery: SearchQueryWithInfo
    ) : this(
        searchQuery,
        1
    )

    val isDirectoryObject: Boolean
        get() = index == 0.toByte()

    /**
     * Returns null when the item holds a search query instead.
     */
    val asDirectoryObject: DirectoryObject?
        get() = if (isDirectoryObject) value as DirectoryObject? else null

    val isSearchQuery: Boolean
        get() = index == 1.toByte()

    val asSearchQuery: SearchQueryWithInfo?
        get() = if (isSearchQuery) value as SearchQueryWithInfo? else null

    /**
     * Calls exactly one of the two functions, chosen by the tag, and returns its result; any tag
     * other than 0 or 1 throws RuntimeException.
     */
    fun <T> match(
        directoryObject: (DirectoryObject) -> T,
        searchQuery: (SearchQueryWithInfo) -> T,
    ): T {
        return when (index) {
            0.toByte() -> directoryObject(value as DirectoryObject)
            1.toByte() -> searchQuery(value as SearchQueryWithInfo)
            else -> throw RuntimeException("Invalid variant index")
        }
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("SearchHistoryItem")
        builder.append('(')
        builder.append(value)
        builder.append(')')
        return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchHistoryItem) return false

        // Two items are equal only when both the tag and the value match.
        return (index == other.index) && (value == other.value)
    }

    override fun hashCode(): Int {
        var hash = index.hashCode()
        // Combines the tag hash with the value hash, so items that are equal also have equal
        // hashes.
        hash = hash * 31 + value.hashCode()
        return hash
    }

    companion object
}
