/*
 * Wraps a native handle for a location controller and adds no Kotlin-side members.
 */
package ru.alneria.sdk.map

import ru.alneria.sdk.NativeObject

class MyLocationController(nativePtr: Long) : NativeObject(nativePtr) {
    companion object
}
