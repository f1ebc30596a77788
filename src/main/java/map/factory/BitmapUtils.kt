package map.factory

/**
 * The style resource of a Google map view (MapViewOptions.styleResId): null keeps Google's own map
 * style, since the tree ships no custom style JSON.
 */
internal object BitmapUtils {
    val defaultVersion: Int? = null
}
