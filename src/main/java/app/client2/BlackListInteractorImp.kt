/*
 * Keeps a local set of blacklisted driver ids in client preferences in step with a remote
 * repository. Each suspending call runs its repository request on the IO dispatcher of a private
 * scope, then changes the cached set only when that request reports success. This lets
 * isDriverBlacklisted answer synchronously from the cache without a network call. getDrivers
 * replaces the whole cache, addDriver and removeDriver change it by one id, and setActive passes
 * straight through without touching the cache.
 */
package app.client2

import app.blacklist.BlackListRepository
import app.client.ClientPrefs as ClientPreferences
import core.result.BaseResult
import driver.state.DriversState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import payment.errors.ApiErrorCode

class BlackListInteractorImp(
        private val repository: BlackListRepository,
        private val prefs: ClientPreferences
) : BlackListInteractor {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun isDriverBlacklisted(driverId: String): Boolean {
        // A null cache counts as not blacklisted.
        return prefs.blockedDrivers?.contains(driverId) == true
    }

    override suspend fun addDriver(driverId: String): BaseResult {
        return withContext(scope.coroutineContext) {
            val baseResult = repository.addDriver(driverId)
            // A driver that is already blacklisted on the server is cached locally as well
            if (baseResult.isOk || baseResult.error?.type == ApiErrorCode.ALREADY_IN_BLACKLIST) {
                val currentSet = prefs.blockedDrivers
                // With no cached set yet, the cache starts as a one-element set; adding an id that
                // is already present leaves the set unchanged.
                prefs.blockedDrivers = (currentSet?.let { currSet ->
                    currSet + driverId
                } ?: setOf(driverId))
            }
            baseResult
        }
    }


    override suspend fun getDrivers(): DriversState {
        return withContext(scope.coroutineContext) {
            val driversState = repository.getList()
            if (driversState.isOk) {
                val drivers = driversState.drivers
                // Overwrites instead of merging, so an id cached by addDriver but missing from the
                // server list is dropped here.
                prefs.blockedDrivers = drivers.map { it.driverId }.toSet()
            }
            driversState
        }
    }

    override suspend fun removeDriver(driverId: String): BaseResult {
        return withContext(scope.coroutineContext) {
            val baseResult = repository.removeDriver(driverId)
            if (baseResult.isOk) {
                val currentSet = prefs.blockedDrivers
                // A null cache stays null rather than becoming an empty set.
                prefs.blockedDrivers = currentSet?.minus(driverId)
            }
            baseResult
        }
    }

    override suspend fun setActive(flag: Boolean): BaseResult {
        return withContext(scope.coroutineContext) {
            repository.setActive(flag)
        }
    }

}
