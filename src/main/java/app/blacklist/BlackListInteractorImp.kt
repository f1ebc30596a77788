/*
 * Keeps a set of blocked driver ids cached in ClientPrefs in step with repository calls, so
 * isBlackListed answers without suspending. Each suspending call runs on this class's
 * Default-dispatcher scope, and the cache changes only after the repository result allows it.
 */
package app.blacklist

import app.client.ClientPrefs
import app.order.error.AuthErrorCode
import blacklist.BlackListRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

internal class BlackListInteractorImp(private val repository: BlackListRepository, private val prefs: ClientPrefs) : BlackListInteractor {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun isBlackListed(driverId: String): Boolean {
        val blackList = prefs.blockedDrivers ?: return false

        return blackList.contains(driverId)
    }

    /**
     * Replaces the whole cache with the returned ids; a failed fetch leaves the previous cache as
     * it was.
     */
    override suspend fun getDrivers() = withContext(scope.coroutineContext) {
        val result = repository.getList()
        if (result.isSuccess()) prefs.blockedDrivers = result.drivers.map { it.driverId }.toSet()
        result
    }

    override suspend fun removeDriver(driverId: String)  = withContext(scope.coroutineContext) {
        val result = repository.remove(driverId)
        // If nothing was cached yet, the cache stays null rather than becoming an empty set.
        if (result.isSuccess()) prefs.blockedDrivers = prefs.blockedDrivers?.minus(driverId)
        return@withContext result
    }

    override suspend fun addDriver(driverId: String) = withContext(scope.coroutineContext) {
        val result = repository.add(driverId)
        // A driver the server already has in the blacklist is stored locally as well
        if (result.isSuccess() || result.error?.errorType == AuthErrorCode.ALREADY_IN_BLACKLIST) {
            // With no cache yet this starts a one-element set, e.g. null plus "d1" gives {"d1"}.
            prefs.blockedDrivers = prefs.blockedDrivers?.plus(driverId) ?: setOf(driverId)
            return@withContext result
        } else {
            return@withContext result
        }
    }

    override suspend fun setActive(value: Boolean) = withContext(scope.coroutineContext) {
        repository.setActive(value)
    }
}
