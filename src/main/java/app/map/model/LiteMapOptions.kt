/*
 * Describes the content of a lite map: markers, polylines, polygons and paddings. There are two
 * variants, one that also carries an explicit camera position and one without. Being sealed, these
 * two are the only variants, so a when over them can cover both.
 */
package app.map.model

import app.map2.MapPaddings

sealed class LiteMapOptions(
    val markersOptions: List<LiteMapMarkerOptions>,
    val polylinesOptions: List<LiteMapPolylineOptions>,
    val polygonsOptions: List<LiteMapPolygonOptions>,
    val paddings: MapPaddings
) {

    class CameraLiteMapOptions(
        markersOptions: List<LiteMapMarkerOptions>,
        polylinesOptions: List<LiteMapPolylineOptions>,
        polygonsOptions: List<LiteMapPolygonOptions>,
        paddings: MapPaddings,
        val cameraPosition: LiteMapCameraPosition,
    ) : LiteMapOptions(markersOptions, polylinesOptions, polygonsOptions, paddings)

    class BasicLiteMapOptions(
        markersOptions: List<LiteMapMarkerOptions>,
        polylinesOptions: List<LiteMapPolylineOptions>,
        polygonsOptions: List<LiteMapPolygonOptions>,
        paddings: MapPaddings
    ) : LiteMapOptions(markersOptions, polylinesOptions, polygonsOptions, paddings)

    /**
     * True only when there are no markers, polylines or polygons; paddings and any camera position
     * are not considered.
     */
    val isEmpty: Boolean
        get() = markersOptions.isEmpty() && polylinesOptions.isEmpty() && polygonsOptions.isEmpty()
}
