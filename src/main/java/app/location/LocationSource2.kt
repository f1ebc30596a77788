package app.location

/**
 * Source of the location to use.
 */
enum class LocationSource2 {
    /**
     * DEFAULT is the first entry, so reordering shifts every ordinal.
     */
    DEFAULT,
    GPS,
    USER,
    SEARCH
}
