/*
 * Loads driver details through the repository and merges concurrent requests. Each getDriver call
 * goes to fetchDriver, which either joins an active load for that driver id or starts a new one in
 * its own scope, then removes the finished entry. Avatar URLs come straight from the repository.
 */
package app.driver2

import app.di.factories.DriversRepository
import app.eta.DriverResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import tgf.core.repository.common.entity.ImageUrlWrapper
import java.util.Collections

class DriversInteractorImp(
    private val repository: DriversRepository,
) : DriverInteractor {

    /**
     * SupervisorJob keeps one failed load from cancelling the others; loads run here rather than
     * in the caller's scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * In-flight loads are keyed by driver id only, so a concurrent call with another order or car
     * id awaits the load started with the first caller's arguments.
     */
    private val loadDeferred = Collections.synchronizedMap(HashMap<String, Deferred<DriverResult>>())

    override suspend fun getDriver(
        orderId: Long,
        driverId: String,
        driverType: Int,
        carId: String,
        retryCount: Int,
    ) =
        fetchDriver(
            orderId = orderId,
            driverId = driverId,
            driverType = driverType,
            carId = carId,
            driverVersion = null,
            retryCount = retryCount
        )

    override fun getDriverAvatarUrl(driverId: String, w: Int) =
        repository.getDriverAvatar(driverId, w)

    // Concurrent requests for the same driver share one in-flight load.
    suspend fun fetchDriver(
        orderId: Long,
        driverId: String,
        driverType: Int,
        carId: String,
        driverVersion: String?,
        retryCount: Int,
    ): DriverResult {
        val def = synchronized(loadDeferred) {
            loadDeferred[driverId]?.takeIf { it.isActive }
                ?: scope.async {
                    repository.getDriver(orderId, driverId, driverType, carId, driverVersion, retryCount)
                }.also { loadDeferred[driverId] = it }
        }

        return def.await().also {
            synchronized(loadDeferred) {
                // The identity check stops this call from removing a newer load registered after
                // this one finished. If await throws, the entry stays, but it is no longer active,
                // so the next call replaces it.
                if (loadDeferred[driverId] === def) loadDeferred.remove(driverId)
            }
        }
    }
}
