/*
 * Bitmap helpers for photos that fix orientation from EXIF, flip, rotate, shrink, and write
 * compressed bytes to a file. The transforms build their result with a Matrix or by scaling, or
 * return the receiver when nothing changes. None of them recycles the receiver, so the caller
 * keeps ownership of both bitmaps.
 */
package app.ui.insets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

/**
 * The transpose and transverse orientations fall into else, so the bitmap is left unchanged for
 * them.
 */
private fun Bitmap.rotateByExif(orientation: Int): Bitmap = when (orientation) {
    ExifInterface.ORIENTATION_ROTATE_90 -> rotate(90f)
    ExifInterface.ORIENTATION_ROTATE_180 -> rotate(180f)
    ExifInterface.ORIENTATION_ROTATE_270 -> rotate(270f)
    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flipHorizontal()
    ExifInterface.ORIENTATION_FLIP_VERTICAL -> flipVertical()
    else -> this
}

/**
 * The EXIF data is read from the uri, not from the bitmap, so the uri should point to the file
 * this bitmap was decoded from. A null stream or any exception gives back the receiver unchanged.
 */
fun Bitmap.fixOrientation(context: Context, fileUri: Uri) = runCatching {
    val bitmap = this
    context.contentResolver.openInputStream(fileUri)?.use { inputStream ->
        val exif = ExifInterface(inputStream)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        bitmap.rotateByExif(orientation)
    } ?: this
}.getOrDefault(this)

fun Bitmap.flipHorizontal(): Bitmap {
    val matrix = Matrix()
    matrix.preScale(-1f, 1f) // Sets horizontal scale to -1 setting x-coordinate
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.flipVertical(): Bitmap {
    val matrix = Matrix()
    matrix.preScale(1f, -1f) // Sets vertical scale to -1 setting y-coordinate
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Both sides are divided by ratio, which keeps the aspect ratio. Example: 4000x3000 with a limit
 * of 1000 gives a ratio of 4, so the result is 1000x750. A 500x250 bitmap gives a ratio of 0.5 and
 * stays the same unless resizeUp is set, which makes it 1000x500. The check ratio > 0 skips an
 * empty bitmap.
 */
fun Bitmap.resizeToMaxSide(maxSideSizePixels: Int, resizeUp: Boolean = false): Bitmap {
    val aHeight = this.height.toFloat()
    val aWidth = this.width.toFloat()

    val ratio = max(aHeight, aWidth) / maxSideSizePixels
    if ((resizeUp || ratio > 1F) && ratio > 0) {
        return Bitmap.createScaledBitmap(this, (aWidth / ratio).toInt(), (aHeight / ratio).toInt(), true)
    }
    return this
}

fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Writes only the last compressed pass and returns false on any exception.
 */
fun Bitmap.compressToFile(output: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 50, maxFileSizeKb: Int = 0): Boolean {
    return try {
        val stream = ByteArrayOutputStream()
        compress(format, quality, stream)
        if (maxFileSizeKb > 0) {
            // Integer division rounds down, so a result up to 1023 bytes over the limit still
            // counts as within it.
            val fileSize = stream.size() / 1024
            if (fileSize > maxFileSizeKb) {
                // Example: 400 KB against a limit of 200 scales each side by 0.5. The second pass
                // is written without being checked against the limit again.
                val filledRatio = maxFileSizeKb.toFloat() / fileSize.toFloat()
                val toFileBmp = Bitmap.createScaledBitmap(this, (filledRatio * width).toInt(), (filledRatio * height).toInt(), true)
                stream.reset()
                toFileBmp.compress(format, quality, stream)
                toFileBmp.recycle()
            }
        }

        FileOutputStream(output).use {
            it.write(stream.toByteArray())
        }

        true
    } catch (exc: Exception) {
        false
    }
}
