/*
 * Value holder pairing an order id with driver id, driver type and a nullable car id.
 */
package app.main2

data class LoadingDriverIdentifier(
    val orderId: Long,
    val driverId: String,
    val driverType: Int,
    val carId: String?,
)
