/*
 * Contract for the client's driver blacklist: switching it on or off, listing, adding and removing
 * drivers, plus a non-suspending membership check.
 */
package app.client2

import core.result.BaseResult
import driver.state.DriversState

interface BlackListInteractor {

    suspend fun setActive(flag: Boolean): BaseResult

    suspend fun getDrivers(): DriversState

    fun isDriverBlacklisted(driverId: String): Boolean

    suspend fun addDriver(driverId: String): BaseResult

    suspend fun removeDriver(driverId: String): BaseResult

}
