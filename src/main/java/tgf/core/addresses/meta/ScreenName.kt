/*
 * Enumerates the screens an address pick can start from, each paired with a private lowercase
 * string identifier.
 */
package tgf.core.addresses.meta

enum class ScreenName(private val wireName: String) {

    FIRST_SCREEN("first_screen"),
    PICK_UP("pickup"),
    DROP_OFF("dropoff"),
    WAYPOINT("waypoint"),
    FAVORITE("favorite"),
    FAVORITES("favorites");

    companion object
}
