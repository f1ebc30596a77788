/*
 * Map view that takes its map factory and style resource from MapProvider and hands them to
 * BaseLiteMapView; @JvmOverloads creates the constructors that XML inflation calls.
 */
package com.zennomex.core.map

import android.content.Context
import android.util.AttributeSet
import com.zennomex.w.k.MapFactory

class LiteMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.zennomex.w.m.BaseLiteMapView(context, attrs, defStyleAttr) {
    /**
     * A custom getter, so each read calls MapProvider again and no factory is cached.
     */
    override val mapFactory: MapFactory
        get() = MapProvider.createMapFactory(context)
    /**
     * May be null because the type is Int?; it is read again from MapProvider on each access.
     */
    override val mapStyleRawResId: Int?
        get() = MapProvider.getMapStyleRawResId(context)
}
