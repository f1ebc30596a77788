/*
 * Writes a Bitmap as a JPEG file in the app's cache directory and returns that file, or null when
 * writing fails.
 */
package app.core3

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class BitmapSaver(private val context: Context) {
    fun saveBitmapToCache(bitmap: Bitmap, fileName: String): File? {
        val dir = context.cacheDir
        var cacheFileName = fileName
        // An empty name is replaced by the current epoch milliseconds, for example
        // "1700000000000". A name that is already used overwrites the existing cache file.
        if (cacheFileName.length <= 0) {
            cacheFileName = System.currentTimeMillis().toString() + ""
        }
        val cacheFile = File(dir, cacheFileName)
        // Writes JPEG at quality 100. Any failure returns null, and the stream is closed on
        // that path.
        return try {
            val out: OutputStream = FileOutputStream(cacheFile)
            out.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            cacheFile
        } catch (e: Exception) {
            null
        }
    }
}
