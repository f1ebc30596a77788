/*
 * Groups the render mode, starting camera and optional style metadata for a map view, with value
 * equality over all three fields.
 */
package app.resources3

import map.dgis.adapter.MapStyleMeta
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.MapRenderMode

class DgisMapViewOptions(
    val renderMode: MapRenderMode,
    val cameraPosition: CameraPosition,
    val mapStyleMeta: MapStyleMeta?,
) {

    /**
     * Two options are equal only when all three fields are equal; two null styles count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DgisMapViewOptions) return false

        if (renderMode != other.renderMode) return false
        if (cameraPosition != other.cameraPosition) return false
        if (mapStyleMeta != other.mapStyleMeta) return false

        return true
    }

    /**
     * The hash is built with the 31-multiplier scheme, and a null style contributes 0, which keeps
     * it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = renderMode.hashCode()
        result = 31 * result + cameraPosition.hashCode()
        result = 31 * result + (mapStyleMeta?.hashCode() ?: 0)
        return result
    }

    /**
     * The printed prefix is CustomDgisMapViewOptions, not the class name.
     */
    override fun toString(): String {
        return "CustomDgisMapViewOptions(renderMode=$renderMode, cameraPosition=$cameraPosition, mapStyleMeta=$mapStyleMeta)"
    }
}
