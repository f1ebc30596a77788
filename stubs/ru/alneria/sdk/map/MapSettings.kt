// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// The settings a map is made and shown with.
package ru.alneria.sdk.map

import android.content.res.Configuration
import ru.alneria.sdk.Context

class GlobalMapOptions

enum class MapRenderMode {
    SURFACE,
    TEXTURE
}

/** Frames per second. */
data class Fps(val value: Int)

data class MapId(val value: Int)

enum class MapVisibilityState {
    VISIBLE,
    HIDDEN
}

enum class ProductType {
    DGIS,
    ZMK
}

enum class GraphicsPreset {
    LITE,
    NORMAL,
    IMMERSIVE
}

/** Sides of the screen whose system insets move the copyright. */
enum class CopyrightInsetsSide(val value: Int) {
    LEFT(1),
    TOP(2),
    RIGHT(4),
    BOTTOM(8);

    companion object {
        fun all(): Int = values().fold(0) { sides, side -> sides or side.value }
    }
}

enum class Alignment {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}

/** A value of one of the style's attributes. */
data class AttributeValue(val value: Any?)

data class DevicePpi(val value: Int)

data class DeviceDensity(val value: Float)

/** The style's theme (such as "day" or "night") and the colour shown while the map loads. */
data class MapTheme(val name: String, val loadingBackground: Color = Color(android.graphics.Color.WHITE)) {
    companion object {
        @JvmStatic
        val defaultTheme = MapTheme("day", Color(android.graphics.Color.WHITE))

        @JvmStatic
        val defaultDarkTheme = MapTheme("night", Color(android.graphics.Color.BLACK))
    }
}

internal fun getNightMode(configuration: Configuration): Boolean =
    (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/** The map data of the SDK's own servers. */
class DgisSource private constructor() : Source() {
    companion object {
        @JvmStatic
        fun createDgisSource(context: Context): Source = DgisSource()
    }
}

class ModelData internal constructor(internal val loader: ModelDataLoader)

interface ModelDataLoader {
    fun load(): ByteArray
}

/** The SDK's global functions under one name. */
object MapGlobal {
    @JvmStatic
    fun calcPosition(
        camera: Camera,
        geometry: ru.alneria.sdk.geometry.Geometry,
        styleZoomToTiltRelation: StyleZoomToTiltRelation?,
        screenArea: Padding?,
        tilt: Tilt?,
        bearing: ru.alneria.sdk.coordinates.Bearing?,
        size: ru.alneria.sdk.ScreenSize? = null
    ): CameraPosition = ru.alneria.sdk.map.calcPosition(camera, geometry, styleZoomToTiltRelation, screenArea, tilt, bearing, size)

    @JvmStatic
    fun createImage(ctx: Context, loader: ImageLoader): Image = Image(loader)

    @JvmStatic
    fun createModelData(ctx: Context, loader: ModelDataLoader): ModelData = ModelData(loader)
}

/** Shows the device's location, as the registered location source gives it, on the map. */
class MyLocationMapObjectSource(context: Context) : Source()
