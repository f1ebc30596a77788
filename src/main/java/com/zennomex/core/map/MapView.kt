/*
 * Full map view that gives BaseMapView its map factory and style resource from MapProvider, the
 * same source LiteMapView uses.
 */
package com.zennomex.core.map

import android.content.Context
import android.util.AttributeSet
import com.zennomex.w.k.MapFactory

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.zennomex.w.BaseMapView(context, attrs, defStyleAttr) {

    /**
     * Built again on every read, because this class stores no field for it.
     */
    override val mapFactory: MapFactory
        get() = MapProvider.createMapFactory(context)
    /**
     * Nullable raw resource id for the map style, fetched from MapProvider on each access.
     */
    override val mapStyleRawResId: Int?
        get() = MapProvider.getMapStyleRawResId(context)
}
