/*
 * Lists the two vehicle types, with a shortcut to test for SCOOTER.
 */
package vehicle

enum class VehicleType {
    SCOOTER,
    CAR;

    val isScooter get() = this == SCOOTER

    companion object
}
