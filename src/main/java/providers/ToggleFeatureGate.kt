/*
 * Answers the gate from feature toggles. Every check requires the curtain toggle, except the
 * fallback, which also passes with the curtain-options toggle alone.
 */
package providers

import app.featureflags.isCurtainEnabled
import app.featureflags.isCurtainMarketplaceEnabled
import app.featureflags.isCurtainOptionsEnabled
import app.featureflags.isMenuBsEnabled
import curtaintoggle.CurtainFeatureToggle
import featuretoggle.FeatureToggles

class ToggleFeatureGate(private val featureToggle: FeatureToggles) : FeatureGate, CurtainFeatureToggle {

    override fun isAllowed() = isEnabled() && featureToggle.isMenuBsEnabled

    /**
     * The fallback passes either through the marketplace path or on the options toggle by itself.
     */
    override fun isFallbackAllowed() = isConditionallyEnabled() ||
            featureToggle.isCurtainOptionsEnabled

    fun isConditionallyEnabled() = isEnabled() && featureToggle.isCurtainMarketplaceEnabled

    override fun isEnabled() = featureToggle.isCurtainEnabled
}
