package render

import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isUseDgisLiteMap
import app.featureflags2.isUseDgisMap
import app.featureflags2.isUseDgisTextureRenderMode
import app.featureflags2.isUseGoogleMap
import app.featureflags2.isUseLiteDgisStaticMap
import app.map2.MapRendererType

class RenderSettingsImpl(private val featureToggle: FeatureToggleStore) : RenderSettings {
    /**
     * Also requires isFeatureEnabled, so the lite toggle alone never makes this available.
     */
    override fun isAvailable(): Boolean =
        isFeatureEnabled() && featureToggle.isUseDgisLiteMap()

    override fun isOverridden(): Boolean =
        featureToggle.isUseLiteDgisStaticMap()

    /**
     * TEXTURE only when its toggle is on; SURFACE otherwise.
     */
    override fun getRenderTarget(): MapRendererType =
        if (featureToggle.isUseDgisTextureRenderMode()) MapRendererType.TEXTURE
        else MapRendererType.SURFACE

    override fun isFeatureEnabled(): Boolean =
        featureToggle.isUseDgisMap() && !featureToggle.isUseGoogleMap()
}
