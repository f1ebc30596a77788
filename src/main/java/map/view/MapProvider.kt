/*
 * Lists the map backends a controller can report through getMapType.
 */
package map.view

enum class MapProvider {
    _2Gis,
    GoogleMaps,
    Mapbox
}
