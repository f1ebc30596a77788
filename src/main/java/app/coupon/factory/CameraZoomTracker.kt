/*
 * Copies the map camera's zoom on each position change, but only while the cross-promo toggle is
 * on.
 */
package app.coupon.factory

import app.featureflags.isDeliveryClubCrossPromoEnabled as isCrossPromoEnabled
import app.map.model.MapCameraPosition
import featuretoggle.FeatureToggles
import javax.inject.Inject

internal class CameraZoomTracker @Inject constructor(
    private val featureToggle: FeatureToggles
) {

    /**
     * Starts at 0 and keeps its last value while the toggle is off.
     */
    private var zoom = 0f

    fun onCameraPositionChanged(cameraPosition: MapCameraPosition) {
        if (!featureToggle.isCrossPromoEnabled) {
            return
        }
        zoom = cameraPosition.zoom
        updateZoom()
    }

    private fun updateZoom() {
        // No zoom-dependent behaviour is applied yet.
    }
}
