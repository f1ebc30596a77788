/*
 * Holds a map view's render mode, starting camera position and optional style metadata.
 */
package app.alneria.map

import map.dgis.adapter.MapStyleMeta
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.MapRenderMode

data class CustomDgisMapViewOptions(
        val renderMode: MapRenderMode,
        val cameraPosition: CameraPosition,
        val mapStyleMeta: MapStyleMeta?,
)
