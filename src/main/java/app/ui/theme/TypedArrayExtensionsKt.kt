package app.ui.theme

import android.content.res.TypedArray

/**
 * @return Color value related to the given index, if it is defined.
 * */
fun TypedArray.getColorOrNull(index: Int): Int? = if (hasValue(index)) {
    // Absence is reported as null rather than through the default, because -1 is also a valid
    // color (opaque white).
    getColor(index, -1)
} else {
    null
}

/**
 * @return Dimension value related to the given index, if it is defined.
 * */
fun TypedArray.getDimensionOrNull(index: Int): Float? = if (hasValue(index)) {
    // The value is in pixels, already scaled by the display metrics.
    getDimension(index, 0f)
} else {
    null
}

/**
 * @return Int value related to the given index, if it is defined.
 * */
fun TypedArray.getIntOrNull(index: Int): Int? = if (hasValue(index)) {
    getInt(index, -1)
} else {
    null
}

/**
 * @return Resource value related to the given index, if it is defined.
 * */
fun TypedArray.getResourceIdOrNull(index: Int): Int? = if (hasValue(index)) {
    getResourceId(index, -1)
} else {
    null
}
