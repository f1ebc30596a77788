package app.driver.eta

import app.driver.DriversRepository
import app.eta.DriverResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import tgf.core.repository.common.entity.ImageUrlWrapper
import java.util.Collections
import kotlinx.coroutines.SupervisorJob

internal class DriversInteractorImp(
    private val repository: DriversRepository,
) : DriverInteractor {

    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    /**
     * Loads in flight, keyed by driver id; an entry is removed after a caller of that load gets
     * the result.
     */
    private val driverLoaders = Collections.synchronizedMap(
        HashMap<String, Deferred<DriverResult>>()
    )

    override suspend fun getDriver(
        orderId: Long,
        driverId: String,
        driverType: Int,
        carId: String,
        retryCount: Int,
    ): DriverResult {
        // No car name is known on this path, so the repository receives null.
        return fetchDriver(
            orderId,
            driverId,
            driverType,
            carId,
            null,
            retryCount
        )
    }

    override fun getDriverAvatarUrl(
        driverId: String,
        w: Int,
    ): ImageUrlWrapper? {
        val url = repository.getDriverAvatar(driverId, w)
        return url
    }

    suspend fun fetchDriver(
        orderId: Long,
        driverId: String,
        driverType: Int,
        carId: String,
        carName: String?,
        attemptCount: Int,
    ): DriverResult {
        // A load that is still running for the same driver is shared. Only a still-active loader
        // is reused, so a finished load is never served again.
        val loader = synchronized(driverLoaders) {
            driverLoaders[driverId]?.takeIf { it.isActive }
                // The load runs in this class's own scope, so it keeps going if the starting caller
                // is cancelled, and callers sharing it can still await it.
                ?: scope.async {
                    repository.getDriver(
                        orderId = orderId,
                        driverId = driverId,
                        driverType = driverType,
                        carId = carId,
                        orderCode = carName,
                        retryCount = attemptCount,
                    )
                }.also { driverLoaders[driverId] = it }
        }

        val result = loader.await()
        synchronized(driverLoaders) {
            if (driverLoaders[driverId] === loader) driverLoaders.remove(driverId)
        }
        return result
    }
}
