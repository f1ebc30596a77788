/*
 * Backs LocationClientFactory with the Google fused location client for positions and
 * LocationSettingsChecker for availability checks, building a new instance from the given context
 * on each call.
 */
package location

import android.content.Context
import location.availability.ServiceCheckInteractor
import ri0.GoogleFusedLocationProviderClient
import location.settings.LocationSettingsChecker
import location2.LocationSource2

internal class AlternateLocationClientFactory : LocationClientFactory {
    override fun createLocationClient(context: Context): LocationSource2 =
        GoogleFusedLocationProviderClient(context)

    override fun createLocationSource(context: Context): ServiceCheckInteractor =
        LocationSettingsChecker(context)
}
