package locationprovider

import android.Manifest
import android.content.Context
import android.location.Location
import app.location7.LocationResult2
import app.location7.RequestBatch
import app.permission.PermissionUtils
import components.ComponentFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import location2.LocationRequest2

/**
 * Location calls of GpsLocationRepositoryImpl over the two parts a [ComponentFactory] builds:
 * the settings check (primary) and the location client (secondary), each made on first use.
 */
class LocationProvider(
    private val context: Context,
    private val componentFactory: ComponentFactory,
) {

    private val settingsHandler by lazy { componentFactory.createPrimaryComponent(context) }

    private val locationClient by lazy { componentFactory.createSecondaryComponent(context) }

    suspend fun getLocationSettings(request: RequestBatch): LocationResult2 = settingsHandler.execute(request)

    suspend fun getLastKnownLocation(): Location? = locationClient.getLastLocation()

    suspend fun requestLocationUpdates(request: LocationRequest2): Flow<Result<Location>> =
        locationClient.requestLocationUpdates(request)

    fun hasPermission(): Flow<Boolean> = flow {
        emit(PermissionUtils.arePermissionsGranted(context, Manifest.permission.ACCESS_FINE_LOCATION))
    }
}
