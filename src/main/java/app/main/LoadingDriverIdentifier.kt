package app.main

/**
 * Идентификатор загружаемого водителя
 *
 * [driverType] - тип водительского id
 */
data class LoadingDriverIdentifier(
    val orderId: Long,
    val driverId: String,
    val driverType: Int,
    val carId: String?
)
