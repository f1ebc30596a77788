package cars

import app.map2.MapCameraPosition

/**
 * The main map's cross-promo (food delivery) marker, moved with the camera by the map presenter.
 * No promo point source exists in this build, so there is no marker to place.
 */
class MapCrossPromoMarkerController {
    fun update(cameraPosition: MapCameraPosition) = Unit
}
