/*
 * A Kotlin handle over a native traffic score source, built either for a point with an SDK Context
 * or for a Map. Each way uses its own native _constructor, which returns a pointer kept by
 * NativeObject. score reads the current value from native code on every access, and scoreChannel
 * exposes changes as a StatefulChannel.
 */
package ru.alneria.sdk.traffic

import ru.alneria.sdk.Context
import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.Map

/**
 * Последнее значение пробочного маршрута.
 */
class TrafficScoreProvider : NativeObject {
    /**
     * Последнее значение пробочного маршрута.
     */
    val score: TrafficScore
        get() {
            return _score()
        }

    /**
     * Событие изменения последнего значения пробочного маршрута.
     */
    val scoreChannel: StatefulChannel<TrafficScore>
        get() {
            return _scoreChannel()
        }

    private external fun _score(): TrafficScore

    private external fun _scoreChannel(): StatefulChannel<TrafficScore>

    companion object {
        @JvmStatic
        private external fun _constructor(context: Context, point: GeoPoint): Long

        @JvmStatic
        private external fun _constructor(map: Map): Long
    }

    constructor(nativePtr: Long) : super(nativePtr)
    constructor(context: Context, point: GeoPoint) : this(_constructor(context, point))
    constructor(map: Map) : this(_constructor(map))
}
