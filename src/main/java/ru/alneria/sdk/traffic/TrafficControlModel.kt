/*
 * A Kotlin handle over a native traffic control object. The Map constructor gets a pointer from
 * _constructor and hands it to NativeObject, and each state read calls into native code afresh.
 */
package ru.alneria.sdk.traffic

import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.map.Map

/**
 * Пробочная аналитика.
 */
class TrafficControlModel : NativeObject {

    /**
     * Состояние модели.
     */
    val state: TrafficControlState
        get() {
            return _state()
        }

    /**
     * Событие изменения состояния модели.
     */
    val stateChannel: StatefulChannel<TrafficControlState>
        get() {
            return _stateChannel()
        }

    /**
     * Переключить видимость пробок.
     */
    external fun onClicked()

    private external fun _state(): TrafficControlState

    private external fun _stateChannel(): StatefulChannel<TrafficControlState>

    companion object {
        @JvmStatic
        private external fun _constructor(map: Map): Long
    }

    constructor(nativePtr: Long) : super(nativePtr)
    constructor(map: Map) : this(_constructor(map))
}
