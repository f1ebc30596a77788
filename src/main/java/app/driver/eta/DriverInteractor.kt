/*
 * Contract for loading a driver's result for an order, with retryCount defaulting to 1, and for a
 * driver's possibly null avatar URL.
 */
package app.driver.eta

import app.eta.DriverResult
import tgf.core.repository.common.entity.ImageUrlWrapper

interface DriverInteractor {

    suspend fun getDriver(
        orderId: Long,
        driverId: String,
        driverType: Int,
        carId: String,
        retryCount: Int = 1,
    ): DriverResult

    fun getDriverAvatarUrl(driverId: String, w: Int = 300): ImageUrlWrapper?
}
