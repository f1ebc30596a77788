package ru.alneria.sdk.map

import ru.alneria.sdk.ScreenSize

/**
 * The size is meaningful for raster data; vector formats here carry an empty size.
 */
data class ImageData(
        /**
         * Image size in pixels.
         */
        val size: ScreenSize,
        /**
         * Image format.
         */
        val format: ImageFormat,
        val data: ByteArray) {
    companion object
}
