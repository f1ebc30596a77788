/*
 * Declares the blacklist contract: a synchronous local membership check, plus suspending calls
 * that list, add or remove drivers and set an active flag.
 */
package app.blacklist

import app.driverlist.DriversResult
import network.result.StatusResult

interface BlackListInteractor {
    fun isBlackListed(driverId: String): Boolean
    suspend fun getDrivers(): DriversResult
    suspend fun removeDriver(driverId: String): StatusResult
    suspend fun addDriver(driverId: String): StatusResult
    suspend fun setActive(value: Boolean): StatusResult
}
