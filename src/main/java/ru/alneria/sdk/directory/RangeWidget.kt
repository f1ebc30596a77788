package ru.alneria.sdk.directory

/**
 * Information about range widget.
 */
class RangeWidget
/**
 *  Internal JVM constructor
 */
(nativePtr: Long) : Widget(nativePtr) {
    /**
     * Range. It can contain ordered values or borders.
     */
    val range: Range
        get() = _range()

    // Each read of range fetches the value again from the native object behind nativePtr.
    private external fun _range(): Range
    /**
     * Sets the minimum and maximum values.
     */
    external fun setValues(min: Double, max: Double)

    companion object
}
