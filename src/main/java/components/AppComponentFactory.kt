/*
 * Implements ComponentFactory with a new LocationStatusProvider as the primary component and a new
 * EmbeddedLocationProviderClient, imported under an alias, as the secondary one.
 */
package components

import android.content.Context
import app.location6.LocationService
import app.location7.RequestHandler
import location3.EmbeddedLocationProviderClient as LocationServiceImpl
import app.location3.LocationStatusProvider

class AppComponentFactory : ComponentFactory {
    override fun createPrimaryComponent(context: Context): RequestHandler {
        return LocationStatusProvider(context)
    }

    /**
     * The narrower LocationService return type compiles only because LocationService is a subtype
     * of the interface's LocationProvider.
     */
    override fun createSecondaryComponent(context: Context): LocationService {
        return LocationServiceImpl(context)
    }
}
