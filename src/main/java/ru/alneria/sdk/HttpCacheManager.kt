/*
 * Exposes an HTTP cache's current size, maximum size and clearing; each read or write goes
 * straight to a JNI native method.
 */
package ru.alneria.sdk

class HttpCacheManager(nativePtr: Long) : NativeObject(nativePtr) {
    private external fun _getCurrentSize(): Long
    private external fun _getMaxSize(): Long
    private external fun _setMaxSize(size: Long)

    val currentSize: Long
        get() = _getCurrentSize()
    var maxSize: Long
        get() = _getMaxSize()
        set(size) = _setMaxSize(size)

    external fun clear()

    companion object ;
}
