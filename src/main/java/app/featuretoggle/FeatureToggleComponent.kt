/*
 * Exposes a FeatureToggles instance to callers that hold this component.
 */
package app.featuretoggle

import featuretoggle.FeatureToggles

interface FeatureToggleComponent {

    fun getFeatureToggleBuilder(): FeatureToggles
}
