/*
 * Derives map renderer settings from feature toggles.
 */
package render

import app.feature.toggle.FeatureToggleStore
import app.featureflags2.useDgisLiteMap
import app.featureflags2.useDgisMap
import app.featureflags2.useDgisTextureRenderMode
import app.featureflags2.useGoogleMap
import app.featureflags2.useLiteDgisStaticMap
import app.map2.MapRendererType

class RenderSettingsImpl(private val featureToggle: FeatureToggleStore) : RenderSettings {
    /**
     * Availability needs the feature enabled plus useDgisLiteMap; for example, useDgisMap true,
     * useGoogleMap false and useDgisLiteMap true give true.
     */
    override fun isAvailable(): Boolean =
        isFeatureEnabled() && featureToggle.useDgisLiteMap

    /**
     * Reads only useLiteDgisStaticMap, independent of the other checks.
     */
    override fun isOverridden(): Boolean =
        featureToggle.useLiteDgisStaticMap

    override fun getRenderTarget(): MapRendererType =
        if (featureToggle.useDgisTextureRenderMode) MapRendererType.TEXTURE
        else MapRendererType.SURFACE

    /**
     * Enabled only when useDgisMap is on and useGoogleMap is off.
     */
    override fun isFeatureEnabled(): Boolean =
        featureToggle.useDgisMap && !featureToggle.useGoogleMap
}
