/*
 * Lists the screens an address can come from, each holding a private lowercase string key.
 */
package tgf.core.addresses.meta

enum class AddressSourceScreen(private val apiName: String) {
    FIRST_SCREEN("first_screen"),
    PICK_UP("pickup"),
    DROP_OFF("dropoff"),
    WAYPOINT("waypoint"),
    FAVORITE("favorite"),
    FAVORITES("favorites");

    companion object
}
