/*
 * Wraps a native callback; setAvailable passes the availability flag to native code.
 */
package ru.alneria.sdk.platform

import ru.alneria.sdk.NativeObject

class AvailableCallback(
        nativePtr: Long
) : NativeObject(nativePtr) {

    external fun setAvailable(available: Boolean)

    companion object
}
