/*
 * Wraps a native handle, registering a cleaner action at construction that releases the handle
 * passed in then. close zeroes the field and runs that action directly; equality and hashing
 * compare getValue of the handles.
 */
package ru.alneria.sdk

open class NativeObject(
    nativePtr: Long
) : AutoCloseable {

    private var nativePtr = nativePtr
    /**
     * The lambda captures the constructor parameter rather than the field, so release uses the
     * original handle even after close sets the field to zero.
     */
    private val cleanup = cleaner.register(this) { close(nativePtr) }

    internal fun cloneNativePtr(): Long {
        return clone(nativePtr)
    }

    public override fun close() {
        synchronized(this) {
            nativePtr = 0
        }
        cleanup.clean()
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        return getValue(nativePtr) == getValue((other as NativeObject).nativePtr)
    }

    public override fun hashCode(): Int {
        return getValue(nativePtr).hashCode()
    }

    fun isValid(): Boolean {
        return nativePtr != 0L
    }

    internal companion object {
        private lateinit var cleaner: Cleaner

        @JvmStatic
        private fun initCleaner() {
            // cleaner must be assigned through this method before any NativeObject is constructed,
            // or the cleanup initializer throws.
            cleaner = Cleaner()
        }

        @JvmStatic
        private external fun getValue(nativePtr: Long): Long

        @JvmStatic
        private external fun clone(nativePtr: Long): Long

        @JvmStatic
        private external fun close(nativePtr: Long)
    }
}
