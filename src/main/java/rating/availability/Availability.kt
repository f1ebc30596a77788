/*
 * Availability states, including a separate case for long pick-up time.
 */
package rating.availability

enum class Availability {
    UNAVAILABLE,
    AVAILABLE,
    LONG_PICK_UP_TIME;
}
