/*
 * Enumerates two screen kinds, each paired with a private string value.
 */
package app.tripscreen

enum class ScreenType(private val value: String) {

    TRIP_LIST("triplist"),
    PUSH("push");
}
