package mapsdk

import android.content.Context
import app.map3.MapComponentFactory
import map.camera.MapProvider
import render.RenderSettingsImpl
import app.featureflags2.FeatureFlagProvider

/**
 * The 2GIS map provider that map.factory.MapFactoryProvider picks when the 2GIS flag is on: map views in the
 * render mode the flags choose, with the SDK's own location source.
 */
object MapProviderFactory {
    fun create(context: Context): MapProvider {
        val renderSettings = RenderSettingsImpl(FeatureFlagProvider.createFeatureFlags(context.applicationContext))
        return MapComponentFactory(renderSettings.getRenderTarget(), null)
    }
}
