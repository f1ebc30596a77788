package app.core.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.exifinterface.media.ExifInterface
import app.ui.util.DrawableUtils
import java.io.FileNotFoundException

/**
 * Loads drawables and draws them into bitmaps.
 */
object DrawableLoader {

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes resId: Int): Drawable? =
        AppCompatResources.getDrawable(context, resId)

    /**
     * Draws the drawable resource into a bitmap of the given size (its own size when none is
     * given); a resource that gives no drawable gives an empty bitmap.
     */
    @JvmStatic
    fun loadBitmap(context: Context, @DrawableRes resId: Int, width: Int = -1, height: Int = -1): Bitmap {
        val drawable = getDrawable(context, resId)
        val w = if (width > 0) width else drawable?.intrinsicWidth?.takeIf { it > 0 } ?: 1
        val h = if (height > 0) height else drawable?.intrinsicHeight?.takeIf { it > 0 } ?: 1
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable?.run {
            setBounds(0, 0, w, h)
            draw(Canvas(bitmap))
        }
        return bitmap
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap = DrawableUtils.drawableToBitmap(drawable)

    /**
     * Decodes the image at [uri], upright and at most [maxSizePx] on each side.
     */
    @JvmStatic
    fun decodeBitmap(context: Context, uri: Uri, maxSizePx: Int): Bitmap =
        DrawableUtils.loadBitmapFromUri(context, uri, maxSizePx) ?: throw FileNotFoundException("Cannot decode $uri")

    /**
     * The turn (degrees) that shows the local image at [uri] upright, by its EXIF orientation; 0 when
     * it has none or can't be read.
     */
    @JvmStatic
    fun getScale(context: Context, uri: Uri): Float = runCatching {
        context.contentResolver.openInputStream(uri)?.use { ExifInterface(it).rotationDegrees.toFloat() }
    }.getOrNull() ?: 0f
}
