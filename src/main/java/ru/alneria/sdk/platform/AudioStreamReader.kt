/*
 * Wraps a native reader whose read call returns audio data as Short values.
 */
package ru.alneria.sdk.platform

import ru.alneria.sdk.NativeObject

class AudioStreamReader(
        nativePtr: Long
) : NativeObject(nativePtr) {

    external fun read(): List<Short>

    companion object
}
