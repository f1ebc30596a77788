/*
 * Pairs each destination constant with its fixed lowercase string value.
 */
package telvovik

enum class Destination(val value: String) {
    TRIP_LIST("triplist"),
    PUSH("push")
}
