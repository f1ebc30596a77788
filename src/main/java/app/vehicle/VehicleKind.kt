/*
 * Two vehicle kinds; isScooter is true only for SCOOTER.
 */
package app.vehicle

enum class VehicleKind {
    SCOOTER,
    CAR;
    val isScooter: Boolean get() = this == SCOOTER

    companion object
}
