/*
 * Nullable TypedArray readers that return null when the index has no value, so an absent attribute
 * is told apart from one equal to the fallback -1 or 0.
 */
package app.theme2

import android.content.res.TypedArray

fun TypedArray.getColorOrNull(index: Int): Int? =
    if (hasValue(index)) {
        getColor(index, -1)
    } else {
        null
    }

fun TypedArray.getDimensionOrNull(index: Int): Float? =
    if (hasValue(index)) {
        getDimension(index, 0.0f)
    } else {
        null
    }

fun TypedArray.getIntOrNull(index: Int): Int? = if (hasValue(index)) {
    getInt(index, -1)
} else {
    null
}

fun TypedArray.getResourceIdOrNull(index: Int): Int? = if (hasValue(index)) {
    getResourceId(index, -1)
} else {
    null
}
