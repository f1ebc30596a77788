package map

/** Доступные провадеры для карты */
enum class MapType {
    /**
     * The leading underscore is needed because Kotlin identifiers cannot begin with a digit.
     */
    _2Gis,
    GoogleMaps,
    Mapbox
}
