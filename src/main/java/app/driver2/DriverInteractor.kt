/*
 * Contract for loading a driver's details for an order, with a retry count, and for building the
 * driver's avatar URL at a requested width.
 */
package app.driver2

import app.eta.DriverResult
import tgf.core.repository.common.entity.ImageUrlWrapper

interface DriverInteractor {

    suspend fun getDriver(
        orderId: Long,
        driverId: String,
        driverType: Int,
        carId: String,
        retryCount: Int = 1
    ): DriverResult

    fun getDriverAvatarUrl(driverId: String, w: Int = 300): ImageUrlWrapper
}
