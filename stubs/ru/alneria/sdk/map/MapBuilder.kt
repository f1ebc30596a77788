// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// Makes a map from its settings. There is no native engine, so the map is made at once; style, attributes and
// device settings are kept with the builder, since nothing here draws by them.
package ru.alneria.sdk.map

import ru.alneria.sdk.Context
import ru.alneria.sdk.File
import ru.alneria.sdk.Future
import ru.alneria.sdk.ReadyFuture
import ru.alneria.sdk.coordinates.GeoPoint

class MapBuilder {
    private val sources = ArrayList<Source>()
    private val attributes = HashMap<String, AttributeValue>()
    private var position = CameraPosition(GeoPoint(0.0, 0.0))

    fun addSource(source: Source): MapBuilder = apply { sources.add(source) }

    fun setPosition(position: CameraPosition): MapBuilder = apply { this.position = position }

    fun setAttribute(name: String, value: AttributeValue): MapBuilder = apply { attributes[name] = value }

    fun setAttributes(values: kotlin.collections.Map<String, AttributeValue>): MapBuilder = apply { attributes.putAll(values) }

    fun setDevicePpi(ppi: DevicePpi, density: DeviceDensity): MapBuilder = this

    fun setSystemFontIconSizeMultiplier(multiplier: Float): MapBuilder = this

    fun setFontIconSizeMultiplier(multiplier: Float): MapBuilder = this

    fun setBackgroundColor(color: Color): MapBuilder = this

    fun setStyle(context: Context, file: File): MapBuilder = this

    fun setGraphicsPreset(preset: GraphicsPreset): MapBuilder = this

    fun createMap(context: Context): Future<Map> {
        val map = Map(position)
        sources.forEach(map::addSource)
        return ReadyFuture(map)
    }
}
