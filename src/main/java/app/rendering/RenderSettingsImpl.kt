/*
 * Derives map rendering settings from feature toggles, reading them on each call with nothing
 * cached here.
 */
package app.rendering

import app.featureflags.isUseDgisLiteMapEnabled
import app.featureflags.isUseDgisMapEnabled
import app.featureflags.isUseDgisTextureRenderModeEnabled
import app.featureflags.isUseGoogleMapEnabled
import app.featureflags.isUseLiteDgisStaticMapEnabled
import app.map.model.RenderSurfaceType
import featuretoggle.FeatureToggles

class RenderSettingsImpl(
    private val featureToggle: FeatureToggles
) : RenderSettings {

    /**
     * Needs both support and the lite-map toggle; for example, support true with the lite toggle
     * false gives false.
     */
    override fun isEnabled(): Boolean =
        isSupported() && featureToggle.isUseDgisLiteMapEnabled

    override fun isFlagEnabled(): Boolean =
        featureToggle.isUseLiteDgisStaticMapEnabled

    /**
     * The texture toggle selects TEXTURE; otherwise SURFACE is the fallback.
     */
    override fun getRenderTarget(): RenderSurfaceType {
        return if (featureToggle.isUseDgisTextureRenderModeEnabled) {
            RenderSurfaceType.TEXTURE
        } else {
            RenderSurfaceType.SURFACE
        }
    }

    /**
     * True only when the Dgis toggle is on and the Google toggle is off, so turning Google on
     * switches support off.
     */
    override fun isSupported(): Boolean {
        return featureToggle.isUseDgisMapEnabled && !featureToggle.isUseGoogleMapEnabled
    }
}
