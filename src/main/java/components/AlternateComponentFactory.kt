/*
 * Implements ComponentFactory by building a new GoogleFusedLocationProvider as the secondary
 * component and a new LocationSettingsChecker as the primary one on every call, each from the
 * caller's Context.
 */
package components

import android.content.Context
import app.location6.LocationProvider
import app.location7.RequestHandler
import location.google.GoogleFusedLocationProvider
import location.settings.LocationSettingsChecker

class AlternateComponentFactory : ComponentFactory {
    override fun createSecondaryComponent(context: Context): LocationProvider {
        return GoogleFusedLocationProvider(context)
    }

    override fun createPrimaryComponent(context: Context): RequestHandler {
        return LocationSettingsChecker(context)
    }
}
