/*
 * Builds the embedded location provider client and LocationProviderImpl, a new instance per call;
 * the narrower BaseLocationSource return type must be a subtype of LocationSource2 for the
 * override to compile.
 */
package location

import android.content.Context
import app.location3.LocationProviderImpl
import location.availability.ServiceCheckInteractor
import location2.BaseLocationSource
import location3.EmbeddedLocationProviderClient

internal class DefaultLocationClientFactory : LocationClientFactory {
    override fun createLocationSource(context: Context): ServiceCheckInteractor =
        LocationProviderImpl(context)

    override fun createLocationClient(context: Context): BaseLocationSource =
        EmbeddedLocationProviderClient(context)
}
