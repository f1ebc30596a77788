/*
 * Stores the latest camera zoom, but only while the cross-promo feature toggle is on; the change
 * hook then runs and does nothing.
 */
package app.arrivaltime

import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isCrossPromoEnabled
import app.map2.MapCameraPosition

class CameraZoomTracker(
    private val featureToggle: FeatureToggleStore,
) {

    private var lastZoom: Float = 0f

    fun trackZoom(cameraPosition: MapCameraPosition) {
        if (!featureToggle.isCrossPromoEnabled) return

        lastZoom = cameraPosition.zoom
        onZoomChanged()
    }

    private fun onZoomChanged() {
        // no-op
    }
}
