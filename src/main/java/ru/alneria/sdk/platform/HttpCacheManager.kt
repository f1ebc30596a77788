package ru.alneria.sdk.platform

import ru.alneria.sdk.NativeObject

/**
 * Управление и мониторинг системного кеша.
 */
class HttpCacheManager(nativePtr: Long) : NativeObject(nativePtr) {
    /**
     * Текущий объем занятого места на диске.
     */
    val currentSize: Long get() = _getCurrentSize()

    /**
     * Максимально допустимый объем места на диске.
     */
    var maxSize: Long
        get() = _getMaxSize()
        set(size) = _setMaxSize(size)

    /**
     * Полная очистка системного кеша.
     */
    external fun clear()

    /**
     * The cache size properties call these native accessors on every access, so values are not
     * cached.
     */
    private external fun _getCurrentSize(): Long
    private external fun _getMaxSize(): Long
    private external fun _setMaxSize(size: Long)

    companion object {}
}
