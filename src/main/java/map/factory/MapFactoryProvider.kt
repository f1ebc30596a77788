/*
 * Picks the full map provider: the SDK-based factory when render settings report the feature
 * enabled, otherwise GoogleMapFactory.
 */
package map.factory

import android.content.Context
import map.camera.MapProvider
import app.map.draw.GoogleMapFactory
import mapsdk.MapProviderFactory

object MapFactoryProvider {
    fun createMapFactory(context: Context): MapProvider {
        val applicationContext = context.applicationContext
        // Flags are read through the application context, and the non-null assertion throws if it
        // is null; the original context still goes to MapProviderFactory below.
        val renderSettings = MapDependencies.createDependencies(applicationContext!!)

        return if (renderSettings.isFeatureEnabled()) {
            MapProviderFactory.create(context)
        } else {
            GoogleMapFactory()
        }
    }
}
