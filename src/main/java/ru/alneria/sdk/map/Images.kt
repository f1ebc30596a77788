/*
 * Builds map Image objects from assets, resources, byte arrays, bitmaps or canvas drawings, and
 * converts raw RGBA ImageData back to a Bitmap. Every public builder ends by wrapping its source
 * in an ImageLoader passed to MapGlobal.createImage, so reading, decoding and drawing run inside
 * load(), not when the Image is created. Asset and resource builders choose SVG, Lottie JSON or
 * bitmap by the name's extension. Bitmaps are optionally scaled and then re-encoded as PNG with
 * their pixel size, while SVG and Lottie bytes go into ImageData as they are, with a default
 * ScreenSize.
 */
package ru.alneria.sdk.map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.Size
import android.util.TypedValue

import java.io.ByteArrayOutputStream

import ru.alneria.sdk.Context
import ru.alneria.sdk.ScreenSize
import ru.alneria.sdk.globalApplicationContext

/**
 * Creates image from an asset: SVG, Lottie JSON or a bitmap (PNG, JPEG, WebP, GIF, BMP).
 */
fun imageFromAsset(
    context: Context,
    assetName: String,
    size: Size? = null,
): Image {
    // A name with no dot gives an empty extension, and matching is case-sensitive, so "logo.svg"
    // is SVG while "LOGO.SVG" and "logo" both go to the bitmap decoder.
    val extension = assetName.substringAfterLast('.', "")
    return when (extension) {
        "svg" -> imageFromSvg(context) { loadFromAsset(assetName) }
        "json" -> imageFromLottieJSON(context) { loadFromAsset(assetName) }
        else -> imageFromBitmap(context) {
            // Only this path uses size; the SVG and Lottie paths ignore it.
            loadBitmapFromAsset(assetName, size)
        }
    }
}

/**
 * Creates image from a bitmap.
 */
fun imageFromBitmap(
    context: Context,
    loader: () -> Bitmap,
): Image {
    return MapGlobal.createImage(ctx = context, loader = object : ImageLoader {
        // The lambda runs again on every load() call, and its bitmap is compressed each time.
        override fun load() = loader().toImageData()
    })
}

/**
 * Creates image from a bitmap.
 */
fun imageFromBitmap(context: Context, bitmap: Bitmap): Image {
    return imageFromBitmap(context) { bitmap }
}

/**
 * Creates image from Lottie JSON loaded from [loader] function.
 */
fun imageFromLottieJSON(
    context: Context,
    loader: () -> ByteArray,
): Image {
    return MapGlobal.createImage(ctx = context, loader = object : ImageLoader {
        override fun load(): ImageData {
            // ScreenSize() keeps its default, since only the bitmap path records real pixel
            // dimensions.
            return ImageData(ScreenSize(), ImageFormat.LOTTIE_JSON, loader())
        }
    })
}

/**
 * Creates image from Lottie JSON data.
 */
fun imageFromLottieJSON(
    context: Context,
    data: ByteArray,
): Image {
    return MapGlobal.createImage(ctx = context, loader = object : ImageLoader {
        override fun load(): ImageData {
            return ImageData(ScreenSize(), ImageFormat.LOTTIE_JSON, data)
        }
    })
}

/**
 * Creates image from a resource: SVG, Lottie JSON or a drawable.
 */
fun imageFromResource(
    context: Context,
    resourceId: Int,
    size: Size? = null,
): Image {
    val value = TypedValue()
    // Resolving references fills value.string with the resource's file path, such as
    // "res/raw/pin.svg", whose last four characters ".svg" select the SVG branch.
    globalApplicationContext.resources.getValue(resourceId, value, true)
        // A null string, as for a color value, skips both checks and falls through to the drawable
        // path.
        value.string?.let {
            when (it.takeLast(4)){
                ".svg" -> return imageFromSvg(context) {
                    globalApplicationContext.resources.openRawResource(resourceId).use { s -> s.readBytes() }
                }
            }
            // This is a separate check because ".json" is five characters long, not four.
            when (it.takeLast(5)){
                ".json" -> return imageFromLottieJSON(context) {
                    globalApplicationContext.resources.openRawResource(resourceId).use { s -> s.readBytes() }
                }
            }
        }

    return imageFromBitmap(context) { loadBitmapFromResource(resourceId, size) }
}

/**
 * Creates image from an image loaded from [loader] function. Image must be in format SVG.
 */
fun imageFromSvg(
    context: Context,
    loader: () -> ByteArray,
): Image {
    return MapGlobal.createImage(ctx = context, loader = object : ImageLoader {
        override fun load(): ImageData {
            return ImageData(ScreenSize(), ImageFormat.SVG, loader())
        }
    })
}

/**
 * Creates image from an image data. Image must be in format SVG.
 */
fun imageFromSvg(
    context: Context,
    data: ByteArray,
): Image {
    return MapGlobal.createImage(ctx = context, loader = object : ImageLoader {
        override fun load(): ImageData {
            return ImageData(ScreenSize(), ImageFormat.SVG, data)
        }
    })
}

/**
 * Creates image from [Canvas].
 */
fun imageFromCanvas(
    context: Context,
    size: Size,
    block: Canvas.() -> Unit,
): Image {
    return imageFromBitmap(context) {
        // A new transparent bitmap is created on every load, so block runs again each time.
        val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.block()
        bitmap
    }
}

private fun loadBitmapFromAsset(assetName: String, size: Size?): Bitmap {
    return globalApplicationContext.assets.open(assetName).use {
        // decodeStream returns null for undecodable data, and that becomes an exception thrown
        // from load().
        val bitmap = BitmapFactory.decodeStream(it)
            ?: throw RuntimeException("Failed to load bitmap asset: '$assetName'")

        return@use bitmap.scale(size)
    }
}

private fun loadBitmapFromResource(resourceId: Int, size: Size?): Bitmap {
    val drawable = globalApplicationContext.getDrawable(resourceId)
        ?: throw RuntimeException("Failed to load bitmap resource: '$resourceId'")
    // Bitmap drawables are only scaled, while other drawables, such as vectors, are rasterized
    // below.
    if (drawable is BitmapDrawable) {
        return drawable.bitmap.scale(size)
    }
    // Detaches this drawable's state from other copies of the same resource before its bounds
    // change.
    drawable.mutate()
    // Without a requested size, the drawable's intrinsic size is used, and the drawable is
    // stretched to fill the whole bitmap.
    val bitmap = Bitmap.createBitmap(
        size?.width ?: drawable.intrinsicWidth,
        size?.height ?: drawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

private fun loadFromAsset(assetName: String): ByteArray {
    return globalApplicationContext.assets.open(assetName).use {
        it.readBytes()
    }
}

private fun Bitmap.scale(size: Size?): Bitmap {
    // Returns the receiver itself when no size is given or the size already matches; otherwise it
    // makes a filtered, resampled copy.
    return if (size == null || (width == size.width && height == size.height)) this
    else Bitmap.createScaledBitmap(this, size.width, size.height, true)
}

/**
 * Converts [ImageData] to [Bitmap].
 *
 * Supported only [ImageFormat.RGBA_8888].
 */
fun ImageData.toBitmap(): Bitmap {
    if (format != ImageFormat.RGBA_8888)
        throw IllegalArgumentException("image.format must be ImageFormat.RGBA_8888")
    val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
    // Each pixel's bytes are read as R, G, B, A and packed into an ARGB int. Pixel 2 reads bytes 8
    // to 11, and bytes 0x10, 0x20, 0x30, 0xFF give 0xFF102030.
    val intData = IntArray(size = size.height * size.width) {
        var i = it * 4
        // Masking with 0xff undoes sign extension, so byte -1 becomes 255.
        val red = data[i++].toInt() and 0xff
        val green = data[i++].toInt() and 0xff
        val blue = data[i++].toInt() and 0xff
        val alpha = data[i].toInt() and 0xff
        (alpha shl 24) or (red shl 16) or (green shl 8) or blue
    }
    // Stride equals width, so the rows are packed with no padding.
    bitmap.setPixels(intData, 0, size.width, 0, 0, size.width, size.height)
    return bitmap
}

private fun Bitmap.toImageData(): ImageData {
    val out = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 100 does not change the output.
    compress(Bitmap.CompressFormat.PNG, 100, out)
    return ImageData(ScreenSize(this.width, this.height), ImageFormat.PNG, out.toByteArray())
}
