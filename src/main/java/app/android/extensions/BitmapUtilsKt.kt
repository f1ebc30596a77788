/*
 * Orientation, scaling and compression helpers for bitmaps. fixOrientation reads the EXIF
 * orientation tag through a content URI and hands it to rotateByExif, which picks rotate or a
 * flip. Each of those builds a Matrix and returns a transformed copy without recycling the
 * receiver, so the caller owns both bitmaps.
 */
package app.android.extensions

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
 * Any other orientation, including normal and undefined, returns the same instance.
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
 * Returns the unchanged bitmap when the stream cannot be opened, the resolver returns null, or
 * reading the metadata throws.
 */
fun Bitmap.fixOrientation(context: Context, fileUri: Uri): Bitmap {
    return runCatching {
        val exif =
                context.contentResolver.openInputStream(fileUri)?.use { ExifInterface(it) } ?: return@runCatching this
        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                .let(this::rotateByExif)
    }.getOrElse {
        this
    }
}

fun Bitmap.flipHorizontal(): Bitmap {
    val matrix = Matrix()
    matrix.preScale(-1.0f, 1.0f)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.flipVertical(): Bitmap {
    val matrix = Matrix()
    matrix.preScale(1.0f, -1.0f)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Scales so the longer side equals maxSideSizePixels and keeps the aspect ratio. For example,
 * 4000x3000 with a limit of 1000 gives ratio 4 and a 1000x750 result. Smaller images are left
 * alone unless resizeUp is set, in which case 500x400 gives ratio 0.5 and a 1000x800 result.
 */
fun Bitmap.scaleToMaxSide(maxSideSizePixels: Int, resizeUp: Boolean): Bitmap {

    val width = width.toFloat()
    val height = height.toFloat()
    val maxSide = max(width, height)

    return if (resizeUp || maxSide > maxSideSizePixels) {
        val ratio = maxSide / maxSideSizePixels

        // A negative limit makes the ratio negative, so the bitmap is returned unchanged.
        if (ratio > 0) {
            Bitmap.createScaledBitmap(
                    this,
                    (width / ratio).toInt(),
                    (height / ratio).toInt(),
                    true
            )
        } else {
            this
        }
    } else {
        this
    }
}

fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.compressToFile(
        output: File,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 50,
        maxFileSizeKb: Int = 0
): Boolean {

    return try {

        val bos = ByteArrayOutputStream()
        compress(format, quality, bos)

        // With a cap set, an oversized output is encoded once more from a copy shrunk on each side
        // by cap/size. For example, 400 KB against a 200 KB cap halves 4000x3000 to 2000x1500. The
        // second encoding is written with no further size check.
        if (maxFileSizeKb > 0) {
            // Integer division rounds down, so 1023 bytes count as 0 KB.
            val sizeKb = bos.size() / 1024
            if (sizeKb > maxFileSizeKb) {
                val modifiedBitmap = Bitmap.createScaledBitmap(
                        this,
                        (width * (maxFileSizeKb / sizeKb.toFloat())).toInt(),
                        (height * (maxFileSizeKb / sizeKb.toFloat())).toInt(),
                        true
                )
                bos.reset()
                modifiedBitmap.compress(format, quality, bos)
                modifiedBitmap.recycle()
            }
        }

        FileOutputStream(output).use { fos ->
            fos.write(bos.toByteArray())
        }

        true
    } catch (e: Exception) {
        false
    }
}
