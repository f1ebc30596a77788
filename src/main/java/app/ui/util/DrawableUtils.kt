/*
 * Bitmap helpers for the UI: decoding images from resources or content Uris at reduced sample
 * sizes, turning drawables into bitmaps, drawing round markers, PNG encoding, rotation and
 * RenderScript blurring. The decode paths read the bounds first with inJustDecodeBounds, then
 * decode again with a sample size. loadBitmapFromUri also reads the MediaStore orientation to swap
 * the dimensions and rotate the result. createBlurredViewBackground snapshots part of a view,
 * tints it and blurs it in place through blurBitmap.
 */
package app.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import logging.Logger2
import app.resids.R
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import kotlin.math.max

object DrawableUtils {
    /**
     * Blurs the bitmap in place. Each of the BLUR_PASS passes reads the bitmap, blurs it with
     * BLUR_RADIUS and copies the result back into it, so the passes compound. Each pass's
     * allocations and script are destroyed before the next pass, and the RenderScript context is
     * destroyed at the end.
     */
    fun blurBitmap(context: Context, bitmap: Bitmap) {
        val rs = RenderScript.create(context)
        for (i in 0..<BLUR_PASS) {
            val tmpIn = Allocation.createFromBitmap(rs, bitmap)
            val tmpOut = Allocation.createTyped(rs, tmpIn.type)
            val theIntrinsic = ScriptIntrinsicBlur.create(rs, tmpIn.element)
            theIntrinsic.setInput(tmpIn)
            theIntrinsic.setRadius(BLUR_RADIUS)
            theIntrinsic.forEach(tmpOut)
            tmpOut.copyTo(bitmap)
            tmpIn.destroy()
            tmpOut.destroy()
            theIntrinsic.destroy()
        }
        rs.destroy()
    }

    /**
     * A null bitmap gives an empty array; PNG is lossless, so the quality value 100 has no effect.
     */
    fun toPngBytes(bitmap: Bitmap?): ByteArray {
        if (bitmap == null) {
            return ByteArray(0)
        }
        val outStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        return outStream.toByteArray()
    }

    /**
     * Two passes: the first only fills outWidth and outHeight, and the second decodes with the
     * sample size derived from them.
     */
    fun decodeSampledResource(
        context: Context,
        resId: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, resId, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeResource(context.resources, resId, options)
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request,
     * so the decoded image is never smaller than requested. E.g. 4000x3000 with a 500x500 request
     * goes 1→2→4 and stops because 1500/4=375 is not above 500, which gives a 1000x750 bitmap.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Null when the resource can't be resolved. The drawable needs a positive intrinsic size,
     * because createBitmap rejects zero or negative dimensions.
     */
    fun drawableResToBitmap(context: Context, drawableRes: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        canvas.setBitmap(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * A round dot of the given colour resource, width x height pixels (route point markers).
     */
    fun createBitmap(context: Context, colorRes: Int, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
        paint.color = ContextCompat.getColor(context, colorRes)
        Canvas(bitmap).drawOval(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
        return bitmap
    }

    /**
     * A BitmapDrawable hands back its own bitmap, so changes to the result show in the drawable.
     * Other drawables are drawn into a new bitmap at their intrinsic size.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Needs a laid-out view that is wider than the margin. E.g. width 1080 and margin 64 give a
     * bitmap 1016 pixels wide. The view is drawn shifted 32 pixels left and
     * blurImageHeightTopPadding up, so the strip inside the margins below the padding is captured.
     */
    fun createBlurredViewBackground(
        context: Context,
        view: AppCompatImageView,
        layoutOverallHorizontalMarginInPx: Int,
        blurImageHeightInPx: Int,
        blurImageHeightTopPadding: Float
    ): Bitmap {
        val viewBitmap = Bitmap.createBitmap(
            view.width - layoutOverallHorizontalMarginInPx,
            blurImageHeightInPx,
            Bitmap.Config.ARGB_8888
        )
        val viewCanvas = Canvas(viewBitmap)
        val path = Path()
        path.addRect(
            RectF(0F, 0F, viewBitmap.width.toFloat(), viewBitmap.height.toFloat()),
            Path.Direction.CW
        )
        viewCanvas.save()
        viewCanvas.clipPath(path)
        viewCanvas.translate(
            -(layoutOverallHorizontalMarginInPx / 2F),
            -blurImageHeightTopPadding
        )
        view.draw(viewCanvas)
        // Restoring before the overlay lets the colour fill the whole bitmap without the
        // translation, and then everything is blurred together.
        viewCanvas.restore()
        viewCanvas.drawColor(
            ContextCompat.getColor(
                context,
                R.color.blur_overlay
            )
        )
        blurBitmap(context, viewBitmap)

        return viewBitmap
    }

    /**
     * Opens the Uri twice, because the bounds-only decode consumes the first stream. Width and
     * height are swapped for 90 or 270 degrees. An image wider or taller than maxWidth goes
     * through decodeScaledStream, and the decoded bitmap is then rotated by the stored
     * orientation. Returns null when the stream can't be opened or decoding fails.
     */
    fun loadBitmapFromUri(context: Context, imageUri: Uri, maxWidth: Int): Bitmap? {
        val exifRotation = getExifRotation(context, imageUri)
        var width: Int
        var height: Int
        var input: InputStream? = null
        try {
            input = context.contentResolver.openInputStream(imageUri)
            if (input == null) {
                return null
            }

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(input, null, options)

            if (exifRotation == 90 || exifRotation == 270) {
                width = options.outHeight
                height = options.outWidth
            } else {
                width = options.outWidth
                height = options.outHeight
            }
        } catch (exception: FileNotFoundException) {
            Logger2.error(exception)
            return null
        } finally {
            try {
                input?.close()
            } catch (ex: IOException) {
                Logger2.error(ex)
            }
        }

        var inputStream: InputStream
        try {
            inputStream = context.contentResolver.openInputStream(imageUri) ?: return null
        } catch (exception: FileNotFoundException) {
            Logger2.error(exception)
            return null
        }

        var bitmap: Bitmap? = null

        try {
            if (width > maxWidth || height > maxWidth) {
                bitmap = decodeScaledStream(width, height, maxWidth, inputStream)
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream)
            }
        } finally {
            try {
                inputStream.close()
            } catch (ex: IOException) {
                Logger2.error(ex)
            }
        }

        if (exifRotation != 0 && bitmap != null) {
            val matrix = Matrix()
            matrix.postRotate(exifRotation.toFloat())
            bitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            )
        }

        return bitmap
    }

    private fun decodeScaledStream(
        width: Int,
        height: Int,
        maxSize: Int,
        inputStream: InputStream
    ): Bitmap? {
        // The ratio is truncated toward zero and stays at least 1, because the caller only comes
        // here when a side exceeds maxSize. E.g. 4000x3000 with 1024 gives max(3.9, 2.9) = 3,
        // which BitmapFactory rounds down to the power of two 2.
        val scale = max(
            width / maxSize.toFloat(),
            height / maxSize.toFloat()
        ).toInt()
        val scaleOptions = BitmapFactory.Options()
        scaleOptions.inSampleSize = scale
        return BitmapFactory.decodeStream(inputStream, null, scaleOptions)
    }

    /**
     * Reads the orientation column of the content Uri. A missing row leaves 0, and any failure,
     * including a null cursor, is logged and also gives 0.
     */
    fun getExifRotation(context: Context, photoUri: Uri): Int {
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.ORIENTATION,
        )
        var rotation = 0
        try {
            val cursor = context.contentResolver.query(
                photoUri, projection, null, null, null
            ) ?: throw NullPointerException("Null closable returned")
            cursor.use {
                if (it.moveToFirst()) {
                    rotation = it.getInt(0)
                }
            }
        } catch (e: Throwable) {
            Logger2.error(e)
        }
        return rotation
    }

    /**
     * Returns a rotated bitmap with filtering turned on, which smooths edges at angles that are
     * not multiples of 90 degrees.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.setRotate(degrees)
        return Bitmap.createBitmap(
            bitmap,
            0, 0, bitmap.width, bitmap.height, matrix, true
        )
    }

    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts, so a stronger blur comes from
     * repeating passes.
     */
    private const val BLUR_RADIUS = 25f
    private const val BLUR_PASS = 4
}
