/*
 * Debug text for a Bundle, and loading a bitmap from an Intent's data URI.
 */
package app.android.extensions

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

/**
 * Joins entries as key=value with a comma separator, for example "a=1, b=null". Any throwable
 * raised while reading is returned as its text instead.
 */
fun Bundle.bundleToString(): String {

    return try {

        keySet()?.joinToString(
            transform = this::formatBundleEntry
        ) ?: ""

    } catch (e: Throwable) {
        e.toString()
    }
}

private fun Bundle.formatBundleEntry(key: String): CharSequence = key + "=" + this[key]


/**
 * Returns null when there is no data URI, no stream, decoding fails, or an exception is caught.
 */
fun Intent.loadBitmapFromData(context: Context): Bitmap? {
    data?.let { uri ->

        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                return inputStream.use { BitmapFactory.decodeStream(it) }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
    return null
}
