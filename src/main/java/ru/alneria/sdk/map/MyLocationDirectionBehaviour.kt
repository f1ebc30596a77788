/*
 * Lists the direction behaviours, each tied to a fixed integer in value.
 */
package ru.alneria.sdk.map

enum class MyLocationDirectionBehaviour(val value: Int) {
    NONE(0),
    FOLLOW_SATELLITE_HEADING(1),
    FOLLOW_MAGNETIC_HEADING(2),
    ;

    companion object {}
}
