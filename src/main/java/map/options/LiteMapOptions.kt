/*
 * Bundles the markers, polylines, polygons and paddings to draw on a lite map. The sealed
 * subclasses show whether a fixed camera position comes with them (CameraMapOptions) or not
 * (PlainMapOptions).
 */
package map.options

import app.map.model.MapPaddings

sealed class LiteMapOptions(
    val markersOptions: List<LiteMapMarkerOptions>,
    val polylinesOptions: List<LiteMapPolylineOptions>,
    val polygonsOptions: List<LiteMapPolygonOptions>,
    val paddings: MapPaddings,
) {

    /**
     * True only when all three shape lists are empty; paddings and any camera position are
     * ignored, so a CameraMapOptions with no shapes still counts as empty.
     */
    fun isEmpty() = markersOptions.isEmpty() && polylinesOptions.isEmpty() && polygonsOptions.isEmpty()

    class PlainMapOptions(
        markersOptions: List<LiteMapMarkerOptions>,
        polylinesOptions: List<LiteMapPolylineOptions>,
        polygonsOptions: List<LiteMapPolygonOptions>,
        paddings: MapPaddings,
    ) : LiteMapOptions(
        markersOptions = markersOptions,
        polylinesOptions = polylinesOptions,
        polygonsOptions = polygonsOptions,
        paddings = paddings,
    )

    /**
     * Only this subclass carries cameraPosition, so callers must check the type to read it.
     */
    class CameraMapOptions(
        markersOptions: List<LiteMapMarkerOptions>,
        polylinesOptions: List<LiteMapPolylineOptions>,
        polygonsOptions: List<LiteMapPolygonOptions>,
        paddings: MapPaddings,
        val cameraPosition: LiteMapCameraPosition,
    ) : LiteMapOptions(
        markersOptions = markersOptions,
        polylinesOptions = polylinesOptions,
        polygonsOptions = polygonsOptions,
        paddings = paddings,
    )
}
