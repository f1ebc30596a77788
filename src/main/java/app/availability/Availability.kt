package app.availability

/**
 * Possible types of availability.
 */
enum class Availability {
    /**
     * Declaration order sets ordinal and compareTo; reordering changes both.
     */
    UNAVAILABLE, AVAILABLE, LONG_PICK_UP_TIME
}
