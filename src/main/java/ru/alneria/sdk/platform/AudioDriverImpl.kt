/*
 * Binds the AudioDriver interface to native code: all four methods are external and act on the
 * native object given by nativePtr.
 */
package ru.alneria.sdk.platform

import ru.alneria.sdk.NativeObject

internal class AudioDriverImpl(
        nativePtr: Long
) : NativeObject(nativePtr), AudioDriver {

    external override fun available() : Boolean
    external override fun play()
    external override fun setAvailableCallback(callback: AvailableCallback)
    external override fun setReader(reader: AudioStreamReader)

    companion object
}
