/*
 * Picks lite map factories, SDK initializers and versions from render settings, building fresh
 * settings on each call. The lite factory and the lite version need both the feature flag and
 * availability, through isAvailable. The logging initializer and findVersion check only the flag.
 * With the flag on, the initializer combines the Dgis SDK initializer, with logging off, and
 * MapsInitializerImpl; with it off, only MapsInitializerImpl is returned.
 */
package map.factory

import android.content.Context
import map.camera.MapFactory
import app.alneria.map.CustomLogLevel
import app.alneria.map.DgisLogMessage
import app.alneria.map.DgisSdkInitializer
import app.map.draw.MapEngineFactory
import app.init.CompositeInitializer
import map.ContextAttachable
import mapsdk.VersionProvider
import app.map3.MapViewFactory
import render.RenderSettings
import app.map.util.MapsInitializerImpl

internal object MapServices {

    fun createLiteMapFactory(context: Context): MapFactory {
        val renderSettings = MapDependencies.createDependencies(context)
        // For example, the flag on but isAvailable false still falls back to MapEngineFactory.
        return if (isAvailable(renderSettings)) {
            MapViewFactory(renderSettings.getRenderTarget(), renderSettings.isOverridden())
        } else {
            MapEngineFactory()
        }
    }

    fun findLiteVersion(context: Context): Int? {
        val renderSettings = MapDependencies.createDependencies(context)
        return if (isAvailable(renderSettings)) {
            VersionProvider.getVersion(renderSettings)
        } else {
            // Used when either check fails, the same fallback findVersion uses.
            BitmapUtils.defaultVersion
        }
    }

    fun createLoggingMapFactory(context: Context): ContextAttachable {
        val renderSettings = MapDependencies.createDependencies(context)
        // Checks only the flag, unlike the lite methods.
        return if (renderSettings.isFeatureEnabled()) {
            CompositeInitializer(
                listOf(
                    DgisSdkInitializer(
                        customLogLevel = CustomLogLevel.OFF,
                        customLogListener = ::ignoreLogMessage
                    ),
                    MapsInitializerImpl()
                )
            )
        } else {
            MapsInitializerImpl()
        }
    }

    /**
     * Log sink for the SDK that drops each message.
     */
    private fun ignoreLogMessage(logMessage: DgisLogMessage) {}

    fun findVersion(context: Context): Int? {
        val renderSettings = MapDependencies.createDependencies(context)
        return if (renderSettings.isFeatureEnabled()) {
            VersionProvider.getVersion(renderSettings)
        } else {
            BitmapUtils.defaultVersion
        }
    }

    /**
     * Both must hold; if the flag is off, isAvailable is not called at all.
     */
    private fun isAvailable(renderSettings: RenderSettings): Boolean {
        return renderSettings.isFeatureEnabled() && renderSettings.isAvailable()
    }
}
