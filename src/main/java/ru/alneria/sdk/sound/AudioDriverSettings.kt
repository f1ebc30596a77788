/*
 * Exposes mute and volume as properties that read from native code and write through to it on each
 * access, with no copy kept in Kotlin.
 */
package ru.alneria.sdk.sound

import ru.alneria.sdk.NativeObject

class AudioDriverSettings(nativePtr: Long) : NativeObject(nativePtr) {
    private external fun _mute(): Boolean
    private external fun _setMute(value: Boolean)

    var mute: Boolean
        get() = _mute()
        set(value) { _setMute(value) }

    private external fun _volume(): Int
    private external fun _setVolume(value: Int)

    var volume: Int
        get() = _volume()
        set(value) { _setVolume(value) }

    companion object
}
